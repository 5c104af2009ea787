package com.garvato.core.utils;

public final class CoreStringUtils {

    private CoreStringUtils() {
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
