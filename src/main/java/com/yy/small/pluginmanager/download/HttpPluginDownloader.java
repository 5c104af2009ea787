/*
 * Downloader that hands each request to an HTTP client, which saves the file at the given path.
 */
package com.yy.small.pluginmanager.download;

import com.yy.small.pluginmanager.http.HttpCallbacks;
import com.yy.small.pluginmanager.http.HttpClient2;

/**
 * http插件下载器
 */
public class HttpPluginDownloader implements Downloader {
    private HttpClient2 httpClient;

    public HttpPluginDownloader(HttpClient2 httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void download(String url, String path, final DownloadCallback callback) {
        // Passes success and error to the caller's callback unchanged, on whichever thread the
        // HTTP client calls back.
        httpClient.download(url, path, new HttpCallbacks.FileCallback() {
            @Override
            public void onSuccess(String path) {
                callback.onSuccess(path);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        });
    }
}
