package com.yy.mobile.ui.utils;

import com.yy.meplus.R;

/** The badge of a noble level (top or sub level); 0 below level 1. */
public final class LevelDrawableUtils {
    private LevelDrawableUtils() {
    }

    public static int getDrawable(int level) {
        return level > 0 ? R.drawable.ui_user_level_badge : 0;
    }
}
