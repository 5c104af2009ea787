// Stand-in for the Hiido SDK's file helper: the name of its private directory.
package com.yy.hiidostatis.inner.util;

import android.content.Context;

public class InnerUtil {
    public static String getDirName(Context context) {
        return "hiido";
    }
}
