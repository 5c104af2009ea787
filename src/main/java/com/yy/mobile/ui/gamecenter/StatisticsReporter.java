package com.yy.mobile.ui.gamecenter;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.log.Logger2;

/**
 * Reports the steps of the game-center plugin set-up to the statistics.
 */
public final class StatisticsReporter {

    private static final String TAG = "GameCenterStatistics";
    private static Context sContext;

    private StatisticsReporter() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void report(String event) {
        Logger2.info(TAG, "report %s", event);
        HiidoSDK.instance().reportEvent(0, event);
    }
}
