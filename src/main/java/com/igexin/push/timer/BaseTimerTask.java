package com.igexin.push.timer;

import com.igexin.base.common.task.BaseTask;

import java.util.concurrent.TimeUnit;

public abstract class BaseTimerTask extends BaseTask {

    long targetTime;

    public BaseTimerTask(long targetTime) {
        this(0, targetTime);
    }

    // A positive base time shifts the delay by the time remaining until it
    public BaseTimerTask(long base, long delay) {
        super(5);
        // Example: base = now + 5000 and delay = 1000 give 6000 ms. A base already past shortens
        // the delay and can make it negative.
        targetTime = base > 0 ? delay + (base - System.currentTimeMillis()) : delay;
        setDelay(targetTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the base handling, then the timer's own work.
     */
    @Override
    public final void execute() {
        // Base handling always runs before the subclass work.
        super.execute();

        runTask();
    }

    protected abstract void runTask();

    @Override
    protected void onDispose() {

    }

}
