package com.yy.mobile.ui.mobilelive;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticCore;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * The share statistics of the screens: a share platform picked and a share done, with the platform's
 * code ("01" WeChat friends, "04" QQ friends, "05" Qzone, "06" copy, ...) and the screen it came from.
 */
public class LiveStatistics {
    public static final String EVENT_SHARE = "1010";
    public static final String LABEL_CLICK = "0001";
    public static final String LABEL_SUCCESS = "0002";

    public static void reportShareClick(String platformCode, int from) {
        report(LABEL_CLICK, platformCode, from);
    }

    public static void reportShareSuccess(String platformCode, int from) {
        report(LABEL_SUCCESS, platformCode, from);
    }

    private static void report(String label, String platformCode, int from) {
        StatisticCore statistic = CoreManager.getCore(StatisticCore.class);
        if (statistic == null) {
            return;
        }
        Property property = new Property();
        property.putString("platform", platformCode == null ? "" : platformCode);
        property.putString("from", String.valueOf(from));
        statistic.reportEventWithProperty(CoreManager.getAuthCore().getUserId(), EVENT_SHARE, label, property);
    }
}
