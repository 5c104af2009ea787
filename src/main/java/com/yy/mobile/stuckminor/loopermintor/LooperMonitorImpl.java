/*
 * Watches one looper by installing a MessageLogger as its message printer. The logger always feeds
 * a SlowMessageReporter and, while an ANR callback is set, an AnrDetector as well. startLogging
 * and stopLogging install and remove the printer, and startMonitoring creates, rearms or drops the
 * detector.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.content.Context;
import android.os.Looper;

import com.yy.mobile.stuckminor.base.AnrCallback;
import com.yy.mobile.stuckminor.base.LooperMonitor;
import com.yy.mobile.stuckminor.base.StuckListener;

public final class LooperMonitorImpl implements LooperMonitor {

    private Looper looper;
    private MessageLogger logger;
    private AnrDetector detector;

    private SlowMessageReporter listenerSink = new SlowMessageReporter();

    public LooperMonitorImpl() {
        // Binds to the looper of the constructing thread, so the monitor must be created on a
        // thread that has a looper.
        looper = Looper.myLooper();
        logger = new MessageLogger();

        logger.addListener(listenerSink);
    }

    @Override
    public void startLogging() {
        looper.setMessageLogging(logger);
    }

    @Override
    public void stopLogging() {
        looper.setMessageLogging(null);
        // Cancelling only disarms the pending timeout; the detector and its watchdog thread stay
        // for a later start.
        if (detector != null) {
            detector.cancel();
        }
    }

    @Override
    public void setListener(StuckListener listener) {
        listenerSink.setListener(listener);
    }

    @Override
    public void startMonitoring(Context context, AnrCallback callback) {
        startMonitoring(context, callback, 2000L);
    }

    @Override
    public void startMonitoring(Context context, AnrCallback callback, long timeout) {
        startMonitoring(context, callback, timeout, null);
    }

    @Override
    public void startMonitoring(Context context, AnrCallback callback,
                                long timeout, Thread monitoredThread) {
        // A null callback tears the detector down: it is unhooked from the logger and its watchdog
        // thread is ended.
        if (callback == null) {
            if (detector != null) {
                detector.setCallback(callback);
                logger.removeListener(detector);
                detector.quit();
            }
            detector = null;
        } else {
            // An existing detector is reused, so the context, timeout and monitored thread from
            // later calls are ignored and only the callback changes.
            if (detector == null) {
                detector = new AnrDetector(context, timeout, monitoredThread);
            }
            detector.setCallback(callback);
            logger.addListener(detector);
        }
    }
}
