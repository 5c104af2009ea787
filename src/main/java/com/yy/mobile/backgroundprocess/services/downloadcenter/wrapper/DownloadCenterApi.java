package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/** 下载中心的客户端接口 */
public interface DownloadCenterApi {

    void notifyTaskStart(DownloadTaskInfo task);

    void notifyTaskStop(DownloadTaskInfo task);

    void notifyTaskPauseChanged(DownloadTaskInfo task, boolean pause);

    void notifyTaskCancel(DownloadTaskInfo task);

    void addStateListener(StateListener listener);

    void addProgressListener(ProgressListener listener);
}
