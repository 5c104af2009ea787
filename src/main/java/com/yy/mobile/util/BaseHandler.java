package com.yy.mobile.util;

import android.os.Looper;

/** {@link MainThreadHandler} 的另一个名字 */
public class BaseHandler extends MainThreadHandler {

    public BaseHandler() {
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }
}
