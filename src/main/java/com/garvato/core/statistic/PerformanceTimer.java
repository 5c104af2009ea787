package com.garvato.core.statistic;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Timers of the pages' loads, one per key (a nav's biz): {@code start} when a page's request goes
 * out, {@code finish} when it is shown (the time is logged), {@code cancel} when it is dropped.
 */
public class PerformanceTimer {
    private static final String TAG = "PerformanceTimer";
    private static final PerformanceTimer INSTANCE = new PerformanceTimer();

    private final Map<String, Timer> timers = new HashMap<>();

    public static PerformanceTimer getInstance() {
        return INSTANCE;
    }

    public synchronized Timer getTimer(String key) {
        Timer timer = timers.get(key);
        if (timer == null) {
            timer = new Timer(key);
            timers.put(key, timer);
        }
        return timer;
    }

    public static class Timer {
        private final String key;
        private long startTime;

        Timer(String key) {
            this.key = key;
        }

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public void cancel() {
            startTime = 0;
        }

        /** The time since start in ms, -1 when the timer was not started. */
        public long finish() {
            if (startTime == 0) {
                return -1;
            }
            long elapsed = System.currentTimeMillis() - startTime;
            startTime = 0;
            Logger2.info(TAG, "%s loaded in %d ms", key, elapsed);
            return elapsed;
        }
    }
}
