package com.garvato.core.foundation;

import com.yy.mobile.util.pref.PrefHelper;

/**
 * Whether this build lets the user broadcast: live broadcasting and pushing the stream. Both are on
 * unless a setting turned them off.
 */
public class LiveSupportCore {
    public static final String PREF_LIVE_ENABLED = "PREF_LIVE_SUPPORT_LIVE_ENABLED";
    public static final String PREF_PUSH_ENABLED = "PREF_LIVE_SUPPORT_PUSH_ENABLED";

    public boolean isLiveEnabled() {
        return PrefHelper.instance().getBoolean(PREF_LIVE_ENABLED, true);
    }

    public boolean isPushEnabled() {
        return PrefHelper.instance().getBoolean(PREF_PUSH_ENABLED, true);
    }
}
