package com.yy.mobile.util.asynctask;

import android.os.HandlerThread;
import android.os.Looper;

import com.yy.mobile.util.MainThreadHandler;

@Deprecated
public final class ScheduledTaskManager {
    private volatile MainThreadHandler handler;
    private volatile Looper looper; // Looper thread
    private HandlerThread handlerThread;
    private static volatile ScheduledTaskManager instance;

    /**
     * start() must come before getLooper(), because getLooper() waits for a running thread's
     * looper and returns null if the thread is not alive.
     */
    private ScheduledTaskManager() {
        handlerThread = new HandlerThread("ScheduledTask");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new MainThreadHandler(looper);
    }

    /**
     * This is the Java thread priority, so it must lie in Thread.MIN_PRIORITY..MAX_PRIORITY
     * (1..10) or setPriority throws.
     */
    public void setThreadPriority(int priority) {
        if (handlerThread.getPriority() != priority) {
            handlerThread.setPriority(priority);
        }
    }

    /**
     * Double-checked locking relies on the field being volatile, so at most one background thread
     * is ever created.
     */
    public static ScheduledTaskManager getInstance() {
        if (instance == null) {
            synchronized (ScheduledTaskManager.class) {
                if (instance == null)
                    instance = new ScheduledTaskManager();
            }
        }
        return instance;
    }

    /**
     * Causes the Runnable r to be added to the message queue, to be run after
     * the specified amount of time elapses. if r already exists, removes it and
     * then adds.
     */
    public boolean postDelayed(Runnable r, long delayMillis) {
        // Each Runnable instance has at most one pending run, so posting it again moves it to the
        // new time.
        handler.removeCallbacks(r);
        return handler.postDelayed(r, delayMillis);
    }

    /**
     * Causes the Runnable r to be added to the message queue, to be run at a
     * specific time given by uptimeMillis. if r already exists, removes it and
     * then adds.
     */
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        handler.removeCallbacks(r);
        return handler.postAtTime(r, uptimeMillis);
    }

    public void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * 测试后台线程是否已经终断
     */
    public boolean isThreadInterrupted() {
        if (handlerThread != null) {
            return handlerThread.isInterrupted();
        }
        return false;
    }
}
