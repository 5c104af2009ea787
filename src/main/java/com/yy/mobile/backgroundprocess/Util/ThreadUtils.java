package com.yy.mobile.backgroundprocess.Util;

import android.os.Looper;

/** 线程检查 */
public class ThreadUtils {

    /** 不在主线程时抛 IllegalStateException */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread, not " + Thread.currentThread().getName());
        }
    }
}
