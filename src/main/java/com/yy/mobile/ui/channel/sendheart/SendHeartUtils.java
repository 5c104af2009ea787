package com.yy.mobile.ui.channel.sendheart;

import com.yy.meplus.R;

/** The anchor-level badge of the send-heart service; 0 below level 1. */
public final class SendHeartUtils {
    private SendHeartUtils() {
    }

    public static int getLevelIcon(int level) {
        return level > 0 ? R.drawable.ui_user_level_badge : 0;
    }
}
