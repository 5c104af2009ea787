package com.garvato.core.statistic;

import com.garvato.core.CoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistic events recorded while they could not be sent (no user yet, no statistic core), sent by
 * {@link #reportPending()} once the home screen is up.
 */
public class StatisticRecorder {
    private final List<String[]> pending = new ArrayList<>();

    public synchronized void record(String eventId, String label) {
        pending.add(new String[]{eventId, label});
    }

    public synchronized void reportPending() {
        StatisticCore stat = CoreManager.getCore(StatisticCore.class);
        if (stat == null) {
            return;
        }
        long uid = CoreManager.getAuthCore().getUserId();
        for (String[] event : pending) {
            stat.reportEvent(uid, event[0], event[1]);
        }
        pending.clear();
    }
}
