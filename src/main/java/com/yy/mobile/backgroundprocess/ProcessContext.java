package com.yy.mobile.backgroundprocess;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

/** 当前进程的应用 Context：后台进程里是它设的，主进程里是 AppConfig 的 */
public class ProcessContext {

    public static Context getAppContext() {
        Context context = AppContextHolder.getApplicationContext();
        return context != null ? context : AppConfig.getInstance().getContext();
    }
}
