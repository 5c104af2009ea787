package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

/**
 * SharedPreferences 的读写包装。
 */
public class BasePrefs {

    protected final SharedPreferences pref;

    public BasePrefs(SharedPreferences pref) {
        this.pref = pref;
    }

    public String getString(String key) {
        return pref.getString(key, null);
    }

    public String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public String getStringValue(String key) {
        return pref.getString(key, null);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return pref.getInt(key, -1);
    }

    public int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    public int getIntValue(String key) {
        return pref.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return pref.getLong(key, def);
    }

    public void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public boolean contains(String key) {
        return pref.contains(key);
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }
}
