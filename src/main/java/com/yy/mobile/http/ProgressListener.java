package com.yy.mobile.http;

/** 上传或下载进度；实现可以改写接 ProgressInfo 的或接 RequestEvent 的那个 */
public interface ProgressListener {

    default void onProgress(ProgressInfo info) {
        onProgress((RequestEvent) info);
    }

    default void onProgress(RequestEvent event) {
    }
}
