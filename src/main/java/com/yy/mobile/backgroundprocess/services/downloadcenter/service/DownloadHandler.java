package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/**
 * 下载服务里的一环处理：依次交给各个处理者，返回 true 表示处理完了，不再往后交。
 */
public interface DownloadHandler {

    boolean handleMessage(Message message);

    boolean onStateChanged(DownloadTaskInfo task, int state);

    /** 任务被删掉了 */
    boolean onTaskStarted(DownloadTaskInfo task);

    /** 任务要重试 */
    boolean onTaskChecked(DownloadTaskInfo task);

    /** 任务建好了 */
    boolean onTaskFailed(DownloadTaskInfo task);

    boolean onTaskProgress(DownloadTaskInfo task, long oldProgress);

    boolean startTask(DownloadTaskInfo task);

    boolean pauseTask(DownloadTaskInfo task);

    /** 删掉任务，value 为 true 时连文件一起删 */
    boolean setTaskPaused(DownloadTaskInfo task, boolean value);

    /** 恢复保存的任务 */
    boolean stopAll();

    /** 继续任务 */
    boolean cancelTask(DownloadTaskInfo task);
}
