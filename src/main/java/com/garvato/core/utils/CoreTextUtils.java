package com.garvato.core.utils;

/**
 * Text checks of the cores.
 */
public final class CoreTextUtils {
    private CoreTextUtils() {
    }

    /** Whether the text names no id: empty, not a number, or not above 0. */
    public static boolean isEmptyId(String id) {
        if (id == null || id.trim().isEmpty()) {
            return true;
        }
        try {
            return Long.parseLong(id.trim()) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
