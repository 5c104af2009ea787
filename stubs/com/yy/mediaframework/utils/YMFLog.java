// Stand-in for the YY media framework's log: hands on to android.util.Log.
package com.yy.mediaframework.utils;

import android.util.Log;

public class YMFLog {
    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? "YMF" : tag.getClass().getSimpleName();
    }

    public static void info(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void warn(Object tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void error(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }
}
