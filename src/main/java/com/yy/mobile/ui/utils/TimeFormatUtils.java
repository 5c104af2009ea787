package com.yy.mobile.ui.utils;

import java.util.Locale;

/**
 * Play times as the players show them.
 */
public class TimeFormatUtils {

    /** "mm:ss", or "h:mm:ss" from an hour on; negative counts as 0. */
    public static String formatSeconds(int seconds) {
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
