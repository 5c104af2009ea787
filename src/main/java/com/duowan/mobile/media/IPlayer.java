package com.duowan.mobile.media;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the media SDK's file players: the player's index, whether it runs, its status
 * (0 created, 1 running, 2 stopped, 3 finished) and the listeners of its status and progress.
 */
public abstract class IPlayer {
    public interface ProgressUpdateHandler {
        void onProgressUpdate(long idx, int percent, int positionMs);
    }

    public interface StatusHandler {
        void onStatusChanged(long idx, int status, int arg);
    }

    protected long idx;
    protected AtomicBoolean mRunning = new AtomicBoolean(false);
    protected ProgressUpdateHandler mProgressUpdateHandler;
    protected StatusHandler mStatusHandler;
    private volatile int status;

    public void setProgressUpdateHandler(ProgressUpdateHandler handler) {
        mProgressUpdateHandler = handler;
    }

    public void setStatusHandler(StatusHandler handler) {
        mStatusHandler = handler;
    }

    public int getStatus() {
        return status;
    }

    protected void setAndSendStatus(int status, int arg) {
        this.status = status;
        if (mStatusHandler != null) {
            mStatusHandler.onStatusChanged(idx, status, arg);
        }
    }

    public abstract void stopPlayback();
}
