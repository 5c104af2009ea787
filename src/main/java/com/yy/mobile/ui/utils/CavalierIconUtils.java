package com.yy.mobile.ui.utils;

import com.yy.meplus.R;

/** The cavalier (knight) badge of a combo level; 0 below level 1. */
public final class CavalierIconUtils {
    private CavalierIconUtils() {
    }

    public static int getCavalierIcon(int comboLevel) {
        return comboLevel > 0 ? R.drawable.ui_user_level_badge : 0;
    }
}
