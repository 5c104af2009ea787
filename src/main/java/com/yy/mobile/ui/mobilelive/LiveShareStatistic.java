package com.yy.mobile.ui.mobilelive;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticCore;

/**
 * Statistics of the live room's share panel: a platform tapped (label 0001) and a share done (0002),
 * the platform code and where the share started in the property.
 */
public class LiveShareStatistic {

    private static final String EVENT_SHARE = "51013";

    public static void onShareClick(String platformCode, int from) {
        report("0001", platformCode, from);
    }

    public static void onShareSuccess(String platformCode, int from) {
        report("0002", platformCode, from);
    }

    private static void report(String label, String platformCode, int from) {
        com.yy.hiidostatis.defs.obj.Property property = new com.yy.hiidostatis.defs.obj.Property();
        property.putString("key1", platformCode);
        property.putString("key2", String.valueOf(from));
        CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), EVENT_SHARE, label, property);
    }
}
