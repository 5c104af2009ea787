package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

/** 下载失败：解压出错 */
public class UnzipError extends Exception {

    public UnzipError(String message) {
        super(message);
    }

    public UnzipError(String message, Throwable cause) {
        super(message, cause);
    }
}
