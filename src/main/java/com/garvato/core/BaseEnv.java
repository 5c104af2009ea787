package com.garvato.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.mobile.config.AppConfig;

/**
 * The environment settings of the app's services, picked on the environment setting screen and kept in
 * the default preferences.
 */
public class BaseEnv {
    public enum SvcSetting {
        Dev,
        Product,
        Test
    }

    public enum TurnTableSetting {
        Dev,
        Product,
        Test
    }

    private static BaseEnv instance;

    public static synchronized BaseEnv getInstance() {
        if (instance == null) {
            instance = new Env();
        }
        return instance;
    }

    protected SharedPreferences prefs() {
        Context context = AppConfig.getInstance().getContext();
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    protected void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }

    protected boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    protected void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    protected <E extends Enum<E>> E getEnum(String key, E[] values, E def) {
        int index = getInt(key, -1);
        return index >= 0 && index < values.length ? values[index] : def;
    }

    public SvcSetting getSvcSetting() {
        return getEnum("PREF_SVC_SETTING", SvcSetting.values(), SvcSetting.Product);
    }

    public void setSvcSetting(SvcSetting setting) {
        putInt("PREF_SVC_SETTING", setting.ordinal());
    }

    public TurnTableSetting getTurnTableSetting() {
        return getEnum("PREF_TURNTABLE_SETTING", TurnTableSetting.values(), TurnTableSetting.Product);
    }

    public void setTurnTableSetting(TurnTableSetting setting) {
        putInt("PREF_TURNTABLE_SETTING", setting.ordinal());
    }

    public boolean isShortcutPayEnabled() {
        return getBoolean("PREF_SHORTCUT_PAY", true);
    }

    public boolean isDebugMode() {
        return AppConfig.getInstance().isDebuggable();
    }
}
