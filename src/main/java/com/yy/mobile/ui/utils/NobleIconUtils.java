package com.yy.mobile.ui.utils;

import com.yy.meplus.R;

/** The noble badge of a noble level; 0 below level 1. */
public final class NobleIconUtils {
    private NobleIconUtils() {
    }

    /** The badge in the given size (in dp), for a level. */
    public static int getNobleIcon(int level, int size) {
        return getIconRes(level);
    }

    public static int getIconRes(int level) {
        return level > 0 ? R.drawable.ui_user_level_badge : 0;
    }
}
