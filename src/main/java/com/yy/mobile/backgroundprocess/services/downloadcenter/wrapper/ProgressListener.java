package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/** 下载进度（百分比） */
public interface ProgressListener {
    void onProgress(int percent, DownloadTaskInfo task);
}
