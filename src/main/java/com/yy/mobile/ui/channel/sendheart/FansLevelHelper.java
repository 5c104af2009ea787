package com.yy.mobile.ui.channel.sendheart;

import com.yy.meplus.R;

/** The badge of a fan's level with an anchor, and of a true-love member's level; 0 below level 1. */
public final class FansLevelHelper {
    private FansLevelHelper() {
    }

    public static int getFansLevelIcon(int level) {
        return level > 0 ? R.drawable.ui_user_level_badge : 0;
    }

    public static int getTrueLoveLevelIcon(int level) {
        return level > 0 ? R.drawable.ui_user_level_badge : 0;
    }
}
