package com.yy.mobile.util;

import android.util.Base64;

/** android.util.Base64 的编码和解码 */
public class Base64Utils {

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String data, int flags) {
        return Base64.decode(data, flags);
    }
}
