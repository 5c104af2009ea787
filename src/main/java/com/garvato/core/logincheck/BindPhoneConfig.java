package com.garvato.core.logincheck;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;

/**
 * How many times a user who signed in without a bound phone may skip binding one before the login
 * waits for it (kept in the app's preferences, 3 unless set).
 */
public class BindPhoneConfig {
    public static final String PREFS = "bind_phone_config";
    public static final String KEY_MAX_SKIP = "max_skip_count";
    private static final int DEFAULT_MAX_SKIP = 3;

    private int maxSkipCount = DEFAULT_MAX_SKIP;

    public synchronized void updateConfig() {
        SharedPreferences p = AppConfig.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        maxSkipCount = p.getInt(KEY_MAX_SKIP, DEFAULT_MAX_SKIP);
    }

    public synchronized int getMaxSkipCount() {
        return maxSkipCount;
    }
}
