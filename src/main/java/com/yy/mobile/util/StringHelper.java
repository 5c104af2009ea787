package com.yy.mobile.util;

/** {@link StringUtils} 的另一个名字 */
public class StringHelper {

    public static boolean isNullOrEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }
}
