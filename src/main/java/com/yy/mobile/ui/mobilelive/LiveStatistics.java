package com.yy.mobile.ui.mobilelive;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticCore;

/**
 * The statistics of sharing: a tap on a share platform (its channel code: 00 weibo, 01 wechat, 02
 * moments, 04 QQ, 05 QZone, 06 copied link) and a finished share, for the kind of thing shared.
 */
public class LiveStatistics {

    public static void reportShareClick(String channelCode, int shareType) {
        report("0001", channelCode, shareType);
    }

    public static void reportShareSuccess(String channelCode, int shareType) {
        report("0002", channelCode, shareType);
    }

    private static void report(String action, String channelCode, int shareType) {
        StatisticCore core = CoreManager.getCore(StatisticCore.class);
        if (core != null) {
            core.reportEvent(CoreManager.getAuthCore().getUserId(), "51001", action + "_" + channelCode + "_" + shareType);
        }
    }
}
