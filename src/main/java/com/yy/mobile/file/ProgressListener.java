package com.yy.mobile.file;

/** 文件请求的进度 */
public interface ProgressListener {

    void onProgress(ProgressInfo info);
}
