package com.yy.mobile.file;

/** 文件操作得到的原始内容 */
public interface FileResponse {

    byte[] getData();
}
