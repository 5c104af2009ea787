package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

/** 下载请求开始跑了 */
public interface DownloadController {
    void onRequestStart(DownloadRequest request);
}
