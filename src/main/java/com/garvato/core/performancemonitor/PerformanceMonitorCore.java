package com.garvato.core.performancemonitor;

/**
 * The home screen's name for {@link PerformanceMonitor}: {@link #start()} ends the start measurement.
 */
public final class PerformanceMonitorCore {
    private PerformanceMonitorCore() {
    }

    public static void start() {
        PerformanceMonitor.markResume();
    }
}
