package com.duowan.mobile.utils;

/** 字符串判空 */
public class StringHelper {

    public static boolean isNullOrEmpty(String s) {
        return CollectionUtils.isEmpty(s);
    }
}
