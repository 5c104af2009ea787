package com.garvato.core.host.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

/**
 * Counts the app's crashes so that the Application can tell a restart after repeated crashes from a
 * normal launch: {@link #crashFrequencyCheck()} is true after MAX_CRASHES crashes, each within
 * CRASH_INTERVAL of the one before. A normal launch resets the count.
 */
public class CrashFrequencyChecker {
    private static final String TAG = "CrashFrequencyChecker";
    private static final String PREFS = "crash_frequency";
    private static final String KEY_COUNT = "count";
    private static final String KEY_LAST = "last";
    static final int MAX_CRASHES = 3;
    static final long CRASH_INTERVAL = 60 * 1000;

    private static final CrashFrequencyChecker INSTANCE = new CrashFrequencyChecker();

    public static CrashFrequencyChecker getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts a crash; one long after the last one starts the count again. */
    public synchronized void recordCrash() {
        SharedPreferences p = prefs();
        long now = System.currentTimeMillis();
        int count = now - p.getLong(KEY_LAST, 0) <= CRASH_INTERVAL ? p.getInt(KEY_COUNT, 0) + 1 : 1;
        p.edit().putInt(KEY_COUNT, count).putLong(KEY_LAST, now).commit();
        Logger2.info(TAG, "recordCrash count=%d", count);
    }

    public synchronized void resetCrashRecord() {
        prefs().edit().clear().commit();
    }

    /** Whether the app crashed too often in a row to start normally. */
    public synchronized boolean crashFrequencyCheck() {
        return prefs().getInt(KEY_COUNT, 0) >= MAX_CRASHES;
    }
}
