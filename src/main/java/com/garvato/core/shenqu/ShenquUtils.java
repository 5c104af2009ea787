package com.garvato.core.shenqu;

import com.yy.mobile.util.Timing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShenquUtils {

    /** resId -> type, as the moments and short-video lists from the server carry it */
    private static final Map<Long, Integer> RESOURCE_TYPES = new ConcurrentHashMap<>();

    private ShenquUtils() {
    }

    /** The time in the format written with year, mon, day, hour, min and sec, e.g. "year-mon-day hour:min:sec". */
    public static String formatTimestamp(long millis, String format) {
        return Timing.formatTime(millis, format);
    }

    /**
     * The type of a video resource as the server's data gave it (1 a moment's own video, 2 a short video);
     * 0 for a resource the app has not been told of.
     */
    public static int getResourceType(long resId) {
        Integer type = RESOURCE_TYPES.get(resId);
        return type == null ? 0 : type;
    }

    /** Noted by the cores for each resource a moment or short-video answer names with its type. */
    public static void setResourceType(long resId, int type) {
        if (resId != 0 && type != 0) {
            RESOURCE_TYPES.put(resId, type);
        }
    }
}
