package com.garvato.core.shenqu.alertmonitor;

import com.garvato.core.CoreManager;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.statistic.StatisticCore;
import com.yy.mobile.util.log.Logger2;

/**
 * Reports the alert events of the upload functions to the statistics.
 */
public class ShenquAlertManager {
    private static final String TAG = "ShenquAlertManager";
    private static final String ALERT_EVENT_ID = "alert";

    public void addEvent(AlertEvent event) {
        Logger2.warn(TAG, "alert %s", event);
        long uid = CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
        CoreManager.getCore(StatisticCore.class).reportEvent(uid, ALERT_EVENT_ID, event.toString());
    }
}
