package com.yy.mobile.rapidboot;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the named steps of the app's start: begin and end of a step record its duration.
 * StartupTracer, RapidBootTracer and BootMonitor are this same timer under other names.
 */
public enum BootTimer {
    INSTANCE;

    private static final String TAG = "BootTimer";

    private final Map<String, Long> started = new HashMap<String, Long>();
    private final Map<String, Long> durations = new LinkedHashMap<String, Long>();

    public synchronized void begin(String step) {
        started.put(step, System.currentTimeMillis());
    }

    public synchronized void end(String step) {
        Long begin = started.remove(step);
        if (begin != null) {
            durations.put(step, System.currentTimeMillis() - begin);
        }
    }

    /**
     * Writes the recorded durations to the log.
     */
    public void report() {
        Logger2.info(TAG, "boot steps: %s", toString());
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : durations.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append("ms; ");
        }
        return sb.toString();
    }
}
