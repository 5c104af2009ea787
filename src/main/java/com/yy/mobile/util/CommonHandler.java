package com.yy.mobile.util;

import android.os.Looper;

/** {@link MainThreadHandler} 的另一个名字 */
public class CommonHandler extends MainThreadHandler {

    public CommonHandler() {
    }

    public CommonHandler(Looper looper) {
        super(looper);
    }
}
