package com.yy.mobile.http;

/** 上传或下载进度 */
public interface ProgressListener {

    void onProgress(ProgressInfo info);
}
