package com.yy.mobile.ui.channel.sendheart;

import com.yy.meplus.R;

/** The honor badge of a level of the send-heart service; 0 below level 1. */
public final class HonorIconUtils {
    private HonorIconUtils() {
    }

    public static int getHonorIcon(int level) {
        return level > 0 ? R.drawable.ui_user_level_badge : 0;
    }
}
