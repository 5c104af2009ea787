package com.garvato.core.lanch;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticCore;

/**
 * Reports how the app was launched (1: icon, 2: push notice), with the push id for a push.
 */
public final class LaunchStatistic {
    private LaunchStatistic() {
    }

    public static void report(int type, String pushId) {
        StatisticCore stat = CoreManager.getCore(StatisticCore.class);
        if (stat != null) {
            stat.reportEvent(CoreManager.getAuthCore().getUserId(), "launch", type + (pushId == null ? "" : ":" + pushId));
        }
    }
}
