package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

/** 下载失败：下载到的文件是空的 */
public class EmptyFileError extends Exception {

    public EmptyFileError(String message) {
        super(message);
    }

    public EmptyFileError(String message, Throwable cause) {
        super(message, cause);
    }
}
