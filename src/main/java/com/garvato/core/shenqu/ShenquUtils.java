package com.garvato.core.shenqu;

import com.yy.mobile.util.Timing;

public final class ShenquUtils {

    private ShenquUtils() {
    }

    /** The time in the format written with year, mon, day, hour, min and sec, e.g. "year-mon-day hour:min:sec". */
    public static String formatTimestamp(long millis, String format) {
        return Timing.formatTime(millis, format);
    }
}
