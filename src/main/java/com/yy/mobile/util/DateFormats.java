package com.yy.mobile.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按格式缓存的 SimpleDateFormat（每个线程一份，SimpleDateFormat 不是线程安全的）。
 */
public class DateFormats {

    private static final ThreadLocal<Map<String, SimpleDateFormat>> CACHE = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    public static SimpleDateFormat getDateFormat(String pattern) {
        return getDateFormat(pattern, Locale.getDefault());
    }

    public static SimpleDateFormat getDateFormat(String pattern, Locale locale) {
        String key = pattern + '|' + locale;
        SimpleDateFormat format = CACHE.get().get(key);
        if (format == null) {
            format = new SimpleDateFormat(pattern, locale);
            CACHE.get().put(key, format);
        }
        return format;
    }

    public static SimpleDateFormat getFormat(String pattern) {
        return getDateFormat(pattern);
    }

    public static SimpleDateFormat forPattern(String pattern) {
        return getDateFormat(pattern);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoUtils.getDeviceId(context);
    }

    public static String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    /** 给当前线程起名 */
    public static void markThread(String name) {
        Thread.currentThread().setName(name);
    }
}
