package com.duowan.gamecenter.pluginlib.utils;

import android.util.Log;

public final class LoggerUtil {

    private static final String TAG = "gamecenter";

    private LoggerUtil() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
