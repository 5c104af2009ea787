package com.yy.mobile.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;

/**
 * Records the kind of the app's last crash (2 a Java crash, 3 a native one) with its time and a note.
 */
public final class CrashRecorder {
    private static final String PREFS = "crash_record";

    private CrashRecorder() {
    }

    public static void record(int type, String note) {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        p.edit().putInt("type", type).putLong("time", System.currentTimeMillis()).putString("note", note)
                .putInt("count_" + type, p.getInt("count_" + type, 0) + 1).commit();
    }
}
