package com.yy.mobile.util;

/** {@link StringUtils} 的另一个名字 */
public class StringUtils3 {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static long safeParseLong(String s) {
        return StringUtils.parseLong(s);
    }
}
