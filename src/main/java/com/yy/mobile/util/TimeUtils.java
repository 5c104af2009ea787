package com.yy.mobile.util;

import java.text.SimpleDateFormat;

/** {@link DateFormats} 的另一个名字 */
public class TimeUtils {

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return DateFormats.getDateFormat(pattern);
    }
}
