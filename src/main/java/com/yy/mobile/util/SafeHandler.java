package com.yy.mobile.util;

import android.os.Looper;

/** {@link MainThreadHandler} 的另一个名字 */
public class SafeHandler extends MainThreadHandler {

    public SafeHandler() {
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }
}
