/*
 * Main-thread singleton that turns download requests into android Messages and enqueues them on
 * one DownloadMessageDispatcher built from the application context; it also routes listener
 * registration to that same dispatcher. getInstance creates the manager lazily. release
 * unregisters the dispatcher and clears the instance, so the next getInstance builds a fresh one.
 * Messages from obtainMessage start with arg1 = 1; notifyTaskPauseChanged overwrites that value,
 * and sendMessageWithArg does not use obtainMessage at all.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import android.os.Bundle;
import android.os.Message;

import com.yy.mobile.backgroundprocess.Util.ThreadUtils;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.config.AppConfig;

public class DownloadCenterManager implements DownloadCenterApi {

    private static volatile DownloadCenterManager instance;
    private DownloadMessageDispatcher dispatcher = null;

    private DownloadCenterManager(){
        if (dispatcher == null) {
            dispatcher = new DownloadMessageDispatcher(AppConfig.getInstance().getAppContext());
        }
    }

    public void setBatchListener(DownloadMessageDispatcher.BatchListener batchListener) {
        dispatcher.setBatchListener(batchListener);
    }

    /**
     * A reference obtained before release must not be used afterwards, because releaseDispatcher
     * leaves its dispatcher null and any later call through it would throw.
     */
    public static void release() {
        ThreadUtils.checkMainThread();

        if (instance != null) {
            instance.releaseDispatcher();
        }

        instance = null;
    }

    private void releaseDispatcher(){
        dispatcher.unregister();
        dispatcher = null;
    }

    /**
     * Lazy creation takes no lock; it relies on the main-thread check keeping creation on one
     * thread.
     */
    public static DownloadCenterManager getInstance() {
        ThreadUtils.checkMainThread();

        if(instance == null){
            instance = new DownloadCenterManager();
        }

        return instance;
    }

    @Override
    public void notifyTaskStart(DownloadTaskInfo taskInfo) {

        // A null task is ignored here and in notifyTaskStop, whereas notifyTaskPauseChanged and
        // notifyTaskCancel call getBundle on it directly and so need a non-null task.
        if (taskInfo == null)
            return;

        Message message = obtainMessage();
        message.what = DownloadConstants.MessageCodes.MSG_START_TASK;
        message.setData(taskInfo.getBundle());
        dispatcher.enqueue(message);
    }

    @Override
    public void notifyTaskStop(DownloadTaskInfo taskInfo) {
        if (taskInfo == null)
            return;

        Message message = obtainMessage();
        message.what = DownloadConstants.MessageCodes.MSG_DELETE_TASK;
        message.setData(taskInfo.getBundle());
        dispatcher.enqueue(message);
    }

    @Override
    public void notifyTaskPauseChanged(DownloadTaskInfo taskInfo, boolean pause) {

        Message message = obtainMessage();
        message.what = DownloadConstants.MessageCodes.MSG_STATE_CHANGED;
        // The pause flag replaces the default arg1 of 1: paused gives 1, resumed gives 0.
        message.arg1 = pause ? 1 : 0;
        message.setData(taskInfo.getBundle());

        dispatcher.enqueue(message);
    }

    @Override
    public void notifyTaskCancel(DownloadTaskInfo taskInfo){
        Message message = obtainMessage();
        message.what = DownloadConstants.MessageCodes.MSG_STOP_TASK;
        message.setData(taskInfo.getBundle());

        dispatcher.enqueue(message);
    }

    @Override
    public void addStateListener(StateListener stateListener) {
        dispatcher.addStateListener(stateListener);
    }

    @Override
    public void addProgressListener(ProgressListener progressListener) {
        dispatcher.addProgressListener(progressListener);
    }

    public void sendMessage(int what, Bundle data) {
        Message message = obtainMessage();
        message.what = what;
        message.setData(data);

        dispatcher.enqueue(message);
    }

    public void sendMessageWithArg(int arg, int what, Bundle data) {
        // Message.obtain is used directly, so arg1 is exactly the caller's value rather than the
        // preset 1.
        Message message = Message.obtain();
        message.arg1 = arg;
        message.what = what;
        message.setData(data);

        dispatcher.enqueue(message);
    }

    private Message obtainMessage() {
        Message message = Message.obtain();
        message.arg1 = 1;
        return message;
    }
}
