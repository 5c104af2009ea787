package com.yy.mobile.file;

/** 文件请求失败 */
public class FileRequestException extends Exception {

    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }
}
