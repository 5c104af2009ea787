/*
 * Receives download messages through AbstractMessageDispatcher and fans them out to weakly held
 * listeners: COMMAND_THIRD becomes a percentage progress callback, COMMAND_FIRST a task result and
 * COMMAND_SECOND a state change, each with a DownloadTaskInfo rebuilt from the message bundle.
 * Messages without data and messages with any other code are ignored. Listeners are kept as weak
 * references, so registering does not keep them alive; cleared entries are skipped during dispatch
 * but stay in the lists. Batches of pending messages are handed whole to an optional
 * BatchListener.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import android.content.Context;
import android.os.Message;

import com.yy.mobile.backgroundprocess.services.AbstractMessageDispatcher;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadMessageDispatcher extends AbstractMessageDispatcher {

    public interface BatchListener {
        void onHandledMessages(ArrayList<Message> handledMessageList);
    }

    private BatchListener batchListener;
    private ArrayList<WeakReference<ProgressListener>> progressListeners = new ArrayList<>();
    private ArrayList<WeakReference<StateListener>> stateListeners = new ArrayList<>();

    public DownloadMessageDispatcher(Context context) {
        super(context, 1);
    }

    public void setBatchListener(BatchListener batchListener) {
        this.batchListener = batchListener;
    }

    /**
     * Duplicates are detected by identity, so adding the same listener twice stores it once; a
     * null listener matches any cleared entry.
     */
    public void addStateListener(StateListener stateListener) {
        if(!containsStateListener(stateListener)){
            stateListeners.add(new WeakReference<StateListener>(stateListener));
        }
    }

    /**
     * Linear scan that compares each referent with ==, never with equals.
     */
    private boolean containsStateListener(StateListener stateListener) {

        boolean ret = false;

        for(WeakReference<StateListener> reference : stateListeners){
            if(reference.get() == stateListener){
                ret = true;
                break;
            }
        }

        return ret;
    }

    private boolean containsProgressListener(ProgressListener progressListener) {

        boolean ret = false;

        for(WeakReference<ProgressListener> reference : progressListeners){
            if(reference.get() == progressListener){
                ret = true;
                break;
            }
        }

        return ret;
    }

    public void addProgressListener(ProgressListener progressListener) {

        if(!containsProgressListener(progressListener)){
            progressListeners.add(new WeakReference<ProgressListener>(progressListener));
        }
    }

    @Override
    public void onMessage(Message msg) {

        if(msg == null || msg.getData() == null)
            return;

        if(msg.what == DownloadConstants.CommandCodes.COMMAND_THIRD) {
            DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
            long currSize = taskInfo.getLong("cursize");
            long totalSize = taskInfo.getLong("size");
            // Stays -1 unless both sizes are positive, so an unknown total or a zero current size
            // reports -1 rather than 0. Otherwise the float ratio is truncated: cursize 512 of
            // size 2048 gives 25, and 999 of 1000 gives 99.9, which is cast to 99.
            int progress = -1;

            if(totalSize > 0 && currSize > 0){
                progress = (int) ((float)currSize/totalSize * 100);
            }

            for (WeakReference<ProgressListener> reference : progressListeners) {
                ProgressListener listener = reference.get();
                if(listener != null){
                    listener.onProgress(progress, taskInfo);
                }
            }
        } else if(msg.what == DownloadConstants.CommandCodes.COMMAND_FIRST) {
            DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
            for (WeakReference<StateListener> reference : stateListeners) {
                StateListener listener = reference.get();
                if(listener != null){
                    // arg1 is forwarded as the result code and obj is passed through unchanged;
                    // only the bundle is decoded.
                    listener.onTaskResult(msg.arg1, taskInfo, msg.obj);
                }
            }
        } else if (msg.what == DownloadConstants.CommandCodes.COMMAND_SECOND) {
            DownloadTaskInfo taskInfo = DownloadTaskInfo.fromBundle(msg.getData());
            for (WeakReference<StateListener> reference : stateListeners) {
                StateListener listener = reference.get();
                if(listener != null){
                    listener.onTaskStateChanged(msg.arg1, taskInfo, msg.obj);
                }
            }
        }
    }

    @Override
    public void onPendingMessages(ArrayList<Message> handledMessageList) {
        // Without a batch listener the list is dropped.
        if (batchListener != null) batchListener.onHandledMessages(handledMessageList);
    }

    @Override
    public void unregister() {
        super.unregister();
    }
}
