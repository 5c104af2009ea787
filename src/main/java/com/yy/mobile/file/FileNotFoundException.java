package com.yy.mobile.file;

/** 要读的文件不存在 */
public class FileNotFoundException extends FileRequestException {

    public FileNotFoundException(String message) {
        super(message);
    }
}
