package com.yy.mobile.ui.utils;

import com.yy.meplus.R;

/** The badge of a lord level of the profile's noble block; 0 below level 1. */
public final class LevelDrawableUtils {
    private LevelDrawableUtils() {
    }

    public static int getDrawable(int level) {
        return level > 0 ? R.drawable.ui_frame_level_icon : 0;
    }
}
