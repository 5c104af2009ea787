/*
 * A singleton wrapper over the private SharedPreferences file GuidPref, built from the app context
 * on first use. saveUuid and loadUuid store and read a single string under the key uuid. loadUuid
 * returns an empty string when nothing was saved. Both go through the synchronized getInstance.
 */
package com.yy.mobile.guid;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.BasePrefs;

public class GuidPrefs extends BasePrefs {

    public final static String PREF_NAME = "GuidPref";
    public final static String KEY_UUID = "uuid";

    private static GuidPrefs instance;

    private GuidPrefs(SharedPreferences sharedPrefs) {
        super(sharedPrefs);
    }

    public synchronized static GuidPrefs getInstance() {
        if (null == instance) {
            SharedPreferences sharedPreferences = AppConfig.getInstance().getContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            instance = new GuidPrefs(sharedPreferences);
        }

        return instance;
    }

    public void saveUuid(String uuid) {
        getInstance().putString(KEY_UUID, uuid);
    }

    public String loadUuid() {
        return getInstance().getString(KEY_UUID, "");
    }
}
