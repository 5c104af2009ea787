package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/** 下载任务的变化 */
public interface DownloadEventListener {

    void onTaskStateChanged(DownloadTaskInfo task, int oldState);

    void onTaskProgress(DownloadTaskInfo task, long oldProgress);

    void onTaskRetry(DownloadTaskInfo task);

    void onTaskCreated(DownloadTaskInfo task);

    void onTaskRemoved(DownloadTaskInfo task);
}
