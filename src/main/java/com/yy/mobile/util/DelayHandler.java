package com.yy.mobile.util;

import android.os.Looper;

/** {@link MainThreadHandler} 的另一个名字 */
public class DelayHandler extends MainThreadHandler {

    public DelayHandler() {
    }

    public DelayHandler(Looper looper) {
        super(looper);
    }
}
