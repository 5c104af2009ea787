package com.yy.mobile.ui.utils;

import com.yy.meplus.R;

/** The noble badge of a noble level (at a size in px the badge is drawn for); 0 below level 1. */
public final class NobleIconUtils {
    private NobleIconUtils() {
    }

    public static int getNobleIcon(int level, int size) {
        return level > 0 ? R.drawable.ui_frame_noble_icon : 0;
    }
}
