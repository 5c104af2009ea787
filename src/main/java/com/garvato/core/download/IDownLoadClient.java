package com.garvato.core.download;

import com.garvato.core.ICoreClient;

public interface IDownLoadClient extends ICoreClient {

    /**
     * 更新下载的__界面
     *
     * @param downLoadProgress    已经下载的大小
     * @param totalSize    下载的总大小
     */
    void onDownLoadProgress(long downLoadProgress, long totalSize);

    /**
     * 下载完成__回调
     *
     * @param downLoadResult 下载结果
     */
    void onDownLoadResult(DownLoadResult downLoadResult);



    void setNotificationInfo(DownloadError error, int type);

}
