/*
 * Abstract base that makes every DownloadHandler method a no-op returning false. A subclass
 * overrides only the commands and callbacks it acts on, and the inherited ones report that nothing
 * was done. The constructor stores the service and the sink in private fields, so subclasses reach
 * the sink only through sendMessage.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService2;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadProcessorListener;

public abstract class DownloadProcessPlugin implements DownloadHandler {

    private DownloadService2 downloadService;
    private DownloadProcessorListener messageSink;

    public DownloadProcessPlugin(DownloadService2 downloadService, DownloadProcessorListener messageSink) {
        this.downloadService = downloadService;
        this.messageSink = messageSink;
    }

    /**
     * Unlike DownloadTaskProcessor, which answers true, this default reports messages as
     * unhandled.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public boolean onStateChanged(DownloadTaskInfo task, int newState) {
        return false;
    }

    @Override
    public boolean startTask(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean pauseTask(DownloadTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean stopAll() {
        return false;
    }

    @Override
    public boolean cancelTask(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean setTaskPaused(DownloadTaskInfo taskInfo, boolean value) {
        return false;
    }


    @Override
    public boolean onTaskStarted(DownloadTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean onTaskChecked(DownloadTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean onTaskFailed(DownloadTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean onTaskProgress(DownloadTaskInfo taskInfo, long progressPureData) {
        return false;
    }

    /**
     * Broadcasts to the sink given at construction. With a null sink the message is silently
     * dropped, so subclasses need no null check of their own.
     */
    protected void sendMessage(Message message) {
        if (messageSink != null) {
            messageSink.broadcast(message);
        }
    }
}
