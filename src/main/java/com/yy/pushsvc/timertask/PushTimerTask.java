package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;

/** A task PushTimerWorker runs every interval (or once); the worker keeps when it last ran. */
public abstract class PushTimerTask {
    private long mInterval;
    private final boolean mRepeat;
    private long mLastActiveTime;

    public PushTimerTask(long interval, boolean repeat) {
        mInterval = interval;
        mRepeat = repeat;
    }

    public abstract void run(PushService service);

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public boolean getRepeat() {
        return mRepeat;
    }

    public long getLastActiveTime() {
        return mLastActiveTime;
    }

    public void setLastActiveTime(long time) {
        mLastActiveTime = time;
    }
}
