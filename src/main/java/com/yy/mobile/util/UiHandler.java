package com.yy.mobile.util;

import android.os.Looper;

/** {@link MainThreadHandler} 的另一个名字 */
public class UiHandler extends MainThreadHandler {

    public UiHandler() {
    }

    public UiHandler(Looper looper) {
        super(looper);
    }
}
