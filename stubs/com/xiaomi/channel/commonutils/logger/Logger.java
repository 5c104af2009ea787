// Stand-in for the Xiaomi push SDK's logger (com.xiaomi.channel.commonutils.logger): writes to the Android log.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "XMPush";

    private Logger() {
    }

    public static void log(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
