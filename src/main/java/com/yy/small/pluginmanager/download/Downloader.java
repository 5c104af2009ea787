package com.yy.small.pluginmanager.download;

/**
 * Downloads a plugin package to a path; the host sets its implementation.
 */
public interface Downloader {

    void download(String url, String path, DownloadCallback callback);

    interface DownloadCallback {
        void onSuccess(String path);

        void onError(int code, String error);
    }
}
