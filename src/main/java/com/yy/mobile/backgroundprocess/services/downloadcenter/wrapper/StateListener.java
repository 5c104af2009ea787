package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/** 下载任务的结果和状态 */
public interface StateListener {

    /** 建任务的结果，result 0 表示建好了 */
    void onTaskResult(int result, DownloadTaskInfo task, Object extra);

    void onTaskStateChanged(int state, DownloadTaskInfo task, Object extra);
}
