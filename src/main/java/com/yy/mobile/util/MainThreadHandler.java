package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 默认在主线程上的 Handler。
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
