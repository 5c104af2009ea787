package com.yy.mobile.stuckminor;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.stuckminor.base.AnrCallback;
import com.yy.mobile.stuckminor.base.LooperMonitor;
import com.yy.mobile.stuckminor.base.StuckListener;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitorImpl;

/**
 * Keeps one LooperMonitor per thread in a ThreadLocal. Each monitor watches the looper of the
 * thread that created it.
 */
public class StuckMonitor {
    private static final int MONITOR_TYPE_LOOPER = 0x00;

    private static final ThreadLocal<LooperMonitor> monitors = new ThreadLocal<LooperMonitor>();

    private static final long TIMEOUT_MS = 5000L;

    private static LooperMonitor getMonitor() {
        return getMonitorOfType(MONITOR_TYPE_LOOPER);
    }

    private static LooperMonitor getMonitorOfType(int type) {
        LooperMonitor monitor = null;
        switch (type) {
            case MONITOR_TYPE_LOOPER:
                // The monitor is created lazily. LooperMonitorImpl captures Looper.myLooper() when
                // built, so this must run on the looper thread being watched.
                monitor = monitors.get();
                if (monitor == null) {
                    monitor = new LooperMonitorImpl();
                    monitors.set(monitor);
                }
                break;
        }
        return monitor;
    }

    /**
     * Set listener
     * @param listener stuck message record listener
     */
    public static void setListener(StuckListener listener) {
        // Does nothing unless the three-argument startMonitoring has already created a monitor on
        // this thread.
        LooperMonitor monitor = monitors.get();
        if (monitor != null) {
            monitor.setListener(listener);
        }
    }

    /**
     * Start an ANR monitor for current thread
     *
     * @param callback ANR report callback
     */
    public static void startMonitoring(AnrCallback callback) {
        // Does nothing without an existing monitor. It uses the app context, a 5 s timeout and the
        // current thread, but does not start logging.
        LooperMonitor monitor = monitors.get();
        if (monitor != null) {
            monitor.startMonitoring(AppConfig.getInstance().getAppContext(), callback, TIMEOUT_MS, Thread.currentThread());
        }
    }

    public static void startMonitoring(Context context, AnrCallback anrCallback, StuckListener stuckListener) {
        // The detector and listener are registered before logging starts, so the first message
        // logged reaches both.
        LooperMonitor monitor = getMonitor();
        monitor.startMonitoring(context, anrCallback, TIMEOUT_MS, Thread.currentThread());
        monitor.setListener(stuckListener);
        monitor.startLogging();
    }

    /**
     * Stop current thread monitoring
     * <p>Caution:
     * After stopMonitoring() is called, if the current looper thread still has messages in queue,
     * the message runs on this thread in between capture frequency will not be detected.
     * That means, if you are using a looper thread in a thread pool, make sure you call
     * startMonitoring() and stopMonitoring() to surround the peak of the work you want record.
     */
    public static void stopMonitoring() {
        LooperMonitor monitor = monitors.get();
        if (monitor != null) {
            // Stops logging, cancels any pending ANR check and drops the monitor, so the next
            // start builds a new one.
            monitor.stopLogging();
            // A null callback drops the detector and ends its watchdog thread.
            monitor.startMonitoring(null, null);
            monitors.remove();
        }
    }

    /**
     * Stop current thread monitoring
     * <p>Caution:
     * After pauseMonitoring() is called, if the current looper thread still has messages in queue,
     * the message runs on this thread in between capture frequency will not be detected.
     * That means, if you are using a looper thread in a thread pool, make sure you call
     * startMonitoring() and pauseMonitoring() to surround the peak of the work you want record.
     */
    public static void pauseMonitoring() {
        LooperMonitor monitor = monitors.get();
        if (monitor != null) {
            // The monitor is kept, so a later startMonitoring reuses it and its detector.
            monitor.stopLogging();
        }
    }

}
