package com.yy.mobile.util;

/** {@link StringUtils} 的数字解析 */
public class NumberHelper {

    public static int safeParseInt(String s) {
        return StringUtils.parseInt(s);
    }
}
