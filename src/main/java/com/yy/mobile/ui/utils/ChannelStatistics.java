package com.yy.mobile.ui.utils;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticCore;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * Statistics events of the channel and live entrances, for the signed-in user.
 */
public class ChannelStatistics {

    public static void reportEvent(String eventId, String label, Property property) {
        CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), eventId, label, property);
    }
}
