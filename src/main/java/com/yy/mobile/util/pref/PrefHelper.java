package com.yy.mobile.util.pref;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

/**
 * 应用的公共设置（文件 CommonPref）。需要 AppConfig 已经有 Context。
 */
public class PrefHelper extends BasePrefs {

    public static final String PREF_NAME = "CommonPref";

    private static PrefHelper instance;

    private PrefHelper(Context context) {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized PrefHelper instance() {
        if (instance == null) {
            instance = new PrefHelper(AppConfig.getInstance().getContext());
        }
        return instance;
    }

    public static PrefHelper getInstance() {
        return instance();
    }

    public static PrefHelper getDefault() {
        return instance();
    }
}
