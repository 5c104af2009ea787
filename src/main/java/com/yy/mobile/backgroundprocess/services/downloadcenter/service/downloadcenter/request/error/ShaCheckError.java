package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

/** 下载失败：文件的校验值与 ETag 不符 */
public class ShaCheckError extends Exception {

    public ShaCheckError(String message) {
        super(message);
    }

    public ShaCheckError(String message, Throwable cause) {
        super(message, cause);
    }
}
