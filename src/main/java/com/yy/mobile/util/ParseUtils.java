package com.yy.mobile.util;

/** {@link StringUtils} 的数字解析 */
public class ParseUtils {

    public static int parseInt(String s) {
        return StringUtils.parseInt(s);
    }
}
