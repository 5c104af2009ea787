package com.yy.mobile.util;

import android.os.Looper;

/** {@link MainThreadHandler} 的另一个名字 */
public class MainHandler extends MainThreadHandler {

    public MainHandler() {
    }

    public MainHandler(Looper looper) {
        super(looper);
    }
}
