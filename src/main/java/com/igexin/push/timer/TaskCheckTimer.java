/*
 * Checks registered listeners on a shared repeating timer every 360000 ms (six minutes). Each run
 * notes the tick and executes every listener whose isDue() returns true. It stamps each listener's
 * last run time after that listener finishes. It then restores the six-minute delay and resubmits
 * itself to TaskExecutor.
 */
package com.igexin.push.timer;

import com.igexin.base.common.executor.TaskExecutor;
import com.igexin.push.core.action.PushActionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskCheckTimer extends BaseTimerTask {
    private static TaskCheckTimer instance;
    private List<TimerTaskListener> listeners;

    private TaskCheckTimer() {
        super(360000L);
        repeating = true;
        listeners = new ArrayList<>();
    }

    public static TaskCheckTimer getInstance() {
        if (instance == null) {
            instance = new TaskCheckTimer();
        }
        return instance;
    }

    private void scheduleNext() {
        setDelay(360000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns false and leaves the list unchanged for a listener that is already registered.
     */
    public boolean addListener(TimerTaskListener listener) {
        return listeners != null && !listeners.contains(listener) && listeners.add(listener);
    }

    // Runs every listener that is due, then re-arms this timer
    @Override
    protected void runTask() {
        PushActionHandler.getInstance().onTimerTick();
        for (TimerTaskListener listener : listeners) {
            if (listener.isDue()) {
                listener.execute();
                listener.setLastRunTime(System.currentTimeMillis());
            }
        }
        scheduleNext();
        TaskExecutor.getInstance().resubmit(TaskCheckTimer.this);
    }

    @Override
    public int getTypeId() {
        return 0;
    }

}
