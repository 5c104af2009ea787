package com.yy.mobile.ui.gamecenter.utils;

import java.util.Locale;

/**
 * Sizes and numbers as the screens show them.
 */
public class FormatUtils {

    /** A file size in B, KB, MB or GB, one decimal above bytes. */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
