package com.yy.pushsvc.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A clock corrected by the server: setCurrentSrvTime stores the offset between the server's time and
 * the local one, which the getters then add.
 */
public class PushTimeCalculator {
    private static final PushTimeCalculator sInstance = new PushTimeCalculator();
    private volatile long mOffsetMillis = 0;

    public static PushTimeCalculator getInstance() {
        return sInstance;
    }

    public void setCurrentSrvTime(long srvMillis) {
        mOffsetMillis = srvMillis - System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + sInstance.mOffsetMillis;
    }

    public static long getCurrentTimeSecond() {
        return getCurrentTimeMillis() / 1000;
    }

    public static long getSystemElapsedSecond() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    public static String secondToDate(long second) {
        return millisToDate(second * 1000);
    }

    public static String millisToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
