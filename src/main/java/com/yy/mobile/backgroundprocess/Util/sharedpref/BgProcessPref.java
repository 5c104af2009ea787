package com.yy.mobile.backgroundprocess.Util.sharedpref;

import android.content.Context;

import com.yy.mobile.backgroundprocess.AppContextHolder;
import com.yy.mobile.util.pref.BasePrefs;

/** 后台进程自己的设置（文件 BgProcessPref） */
public class BgProcessPref extends BasePrefs {

    private static BgProcessPref instance;

    private BgProcessPref(Context context) {
        super(context.getSharedPreferences("BgProcessPref", Context.MODE_PRIVATE));
    }

    public static synchronized BgProcessPref getInstance() {
        if (instance == null) {
            instance = new BgProcessPref(AppContextHolder.getApplicationContext());
        }
        return instance;
    }
}
