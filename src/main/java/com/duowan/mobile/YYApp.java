package com.duowan.mobile;

import android.content.Context;

/**
 * 应用的 Context，由 Application 在 onCreate 里设置。
 */
public class YYApp {

    public static Context appContext;
}
