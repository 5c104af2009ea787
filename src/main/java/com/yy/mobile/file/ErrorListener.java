package com.yy.mobile.file;

/** 文件请求失败 */
public interface ErrorListener {

    void onError(FileRequestException error);
}
