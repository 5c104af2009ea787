package com.yy.mobile.util;

import java.util.Date;

/**
 * 时间显示和超时时长。
 */
public class Timing {

    /** 超时时长：秒数换成毫秒 */
    public static class Delay {
        public static long toMillis(int seconds) {
            return seconds * 1000L;
        }

        public long getDelay(int seconds) {
            return toMillis(seconds);
        }
    }

    public static final Delay DEFAULT = new Delay();

    public static String formatTime(long millis) {
        return formatTime(millis, "year-mon-day hour:min:sec");
    }

    /** format 用 year、mon、day、hour、min、sec 表示各部分，如 "year-mon-day hour:min:sec" */
    public static String formatTime(long millis, String format) {
        String pattern = format.replace("year", "yyyy").replace("mon", "MM").replace("day", "dd")
                .replace("hour", "HH").replace("min", "mm").replace("sec", "ss");
        return DateFormats.getDateFormat(pattern).format(new Date(millis));
    }
}
