/*
 * Connects a download service to a message sink: the command methods of DownloadHandler are
 * forwarded to DownloadService2, while task callbacks become android Messages tagged with
 * CommandCodes and broadcast through DownloadProcessorListener. Both collaborators come from the
 * constructor and may be null. With no service, the command methods return false; with no sink,
 * outgoing messages are dropped. Every outgoing message carries the task's bundle as data. In
 * COMMAND_FIRST messages arg1 holds a result code, and in COMMAND_SECOND messages it holds the new
 * state.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService2;

public class DownloadTaskProcessor implements DownloadHandler {

    private DownloadService2 downloadService;
    private DownloadProcessorListener messageSink;

    public DownloadTaskProcessor(DownloadService2 downloadService, DownloadProcessorListener messageSink) {
        this.downloadService = downloadService;
        this.messageSink = messageSink;
    }

    /**
     * Messages are accepted without any processing, and returning true reports them as handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        return true;
    }

    @Override
    public boolean onStateChanged(DownloadTaskInfo taskInfo, int newState) {

        handleStateChange(newState, taskInfo);

        return true;
    }

    @Override
    public boolean onTaskStarted(DownloadTaskInfo taskInfo) {
        Message message = Message.obtain();
        message.what = DownloadConstants.CommandCodes.COMMAND_FOURTH;
        message.setData(taskInfo.getBundle());
        sendMessage(message);
        return true;
    }

    @Override
    public boolean onTaskChecked(DownloadTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean onTaskFailed(DownloadTaskInfo taskInfo) {
        Message message = Message.obtain();
        message.what = DownloadConstants.CommandCodes.COMMAND_FIRST;
        // arg1 is 0 for runtime failures, whereas startTask sends the same COMMAND_FIRST code with
        // the createTask result in arg1.
        message.arg1 = 0;
        message.setData(taskInfo.getBundle());
        sendMessage(message);
        return true;
    }

    @Override
    public boolean onTaskProgress(DownloadTaskInfo taskInfo, long progressPureData) {
        // Progress goes straight to the sink rather than through sendMessage, behind the same null
        // check.
        if (messageSink != null) {
            Message message = Message.obtain();
            message.what = DownloadConstants.CommandCodes.COMMAND_THIRD;
            message.setData(taskInfo.getBundle());
            messageSink.broadcast(message);
        }

        return true;
    }

    @Override
    public boolean startTask(DownloadTaskInfo task) {
        if (downloadService == null)
            return false;

        // A failed creation is reported as a COMMAND_FIRST broadcast, not through the return
        // value: the method still returns true once the service exists.
        int ret = downloadService.createTask(task);

        if (ret != DownloadConstants.ResultCodes.RESULT_OK) {

            Message message = Message.obtain();
            message.what = DownloadConstants.CommandCodes.COMMAND_FIRST;
            message.arg1 = ret;
            message.setData(task.getBundle());
            sendMessage(message);
        }

        return true;
    }

    @Override
    public boolean pauseTask(DownloadTaskInfo taskInfo) {
        if (downloadService == null)
            return false;

        downloadService.pauseTask(taskInfo);
        return true;
    }

    @Override
    public boolean setTaskPaused(DownloadTaskInfo taskInfo, boolean value) {
        if (downloadService == null)
            return false;

        downloadService.removeTask(taskInfo, value);
        return true;
    }

    @Override
    public boolean stopAll() {
        if (downloadService == null)
            return false;

        downloadService.restoreAllTasks();
        return true;
    }

    @Override
    public boolean cancelTask(DownloadTaskInfo task) {
        if (downloadService == null)
            return false;

        downloadService.resumeTask(task);
        return true;
    }

    private void handleStateChange(int newState, DownloadTaskInfo taskInfo) {

        if (taskInfo != null) {
            // The previous state is read from the bundle key "state" before anything else,
            // defaulting to 1 when the key is absent.
            int oldState = taskInfo.getIntOrDefault("state", 1);

            // Adjust the paused flag of the task according to its current state
            if (oldState == 5) {
                // States 5 and 4 clear and set the paused flag through setTaskPaused, so this step
                // does nothing when downloadService is null; other states leave the flag alone.
                setTaskPaused(taskInfo, false);
            } else if (oldState == 4) {
                setTaskPaused(taskInfo, true);
            }

            //当新的状态与之前的状态不一样时，才需要发送任务更新消息
            if (oldState != newState) {
                // Compared against the stored state, so a repeated value (stored 3, new 3) sends
                // nothing, while stored 3 and new 4 broadcasts COMMAND_SECOND with arg1 = 4. The
                // paused-flag adjustment above runs whether or not the state changed.
                if (messageSink != null) {
                    Message msg = Message.obtain();
                    msg.what = DownloadConstants.CommandCodes.COMMAND_SECOND;
                    msg.arg1 = newState;
                    msg.setData(taskInfo.getBundle());
                    messageSink.broadcast(msg);
                }
            }
        }
    }

    private void sendMessage(Message message) {
        if (messageSink != null) {
            messageSink.broadcast(message);
        }
    }
}
