package com.garvato.core.performancemonitor;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long the app's screens take: from the start until the first resume, and named traces
 * from their begin to their end (or, for a monitored view, to its first draw). The times are logged.
 */
public final class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";
    private static final Map<String, Long> TRACES = new HashMap<>();
    private static long startTime;
    private static boolean resumed;

    private PerformanceMonitor() {
    }

    public static void init(Context context) {
        startTime = SystemClock.elapsedRealtime();
    }

    /** The first resume of a screen ends the start. */
    public static void markResume() {
        if (!resumed && startTime > 0) {
            resumed = true;
            Logger2.info(TAG, "start to first resume: %d ms", SystemClock.elapsedRealtime() - startTime);
        }
    }

    public static synchronized void beginTrace(String name, View view) {
        TRACES.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void endTrace(String name) {
        Long begin = TRACES.remove(name);
        if (begin != null) {
            Logger2.info(TAG, "trace %s: %d ms", name, SystemClock.elapsedRealtime() - begin);
        }
    }

    /** Traces until the view is first drawn. */
    public static void startMonitor(final String name, final View view) {
        beginTrace(name, view);
        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    endTrace(name);
                    return true;
                }
            });
        }
    }

    public static void stopMonitor(String name) {
        endTrace(name);
    }
}
