package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/** 下载任务的管理：建、暂停、继续、删除和恢复 */
public interface DownloadService2 {

    /** 0 表示建好了，其余是错误码 */
    int createTask(DownloadTaskInfo task);

    void pauseTask(DownloadTaskInfo task);

    void resumeTask(DownloadTaskInfo task);

    void removeTask(DownloadTaskInfo task, boolean deleteFile);

    void restoreAllTasks();
}
