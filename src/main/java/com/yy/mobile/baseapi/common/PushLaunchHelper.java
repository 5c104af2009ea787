package com.yy.mobile.baseapi.common;

/**
 * How the app was launched from a push.
 */
public final class PushLaunchHelper {

    private PushLaunchHelper() {
    }

    /**
     * Whether the Huawei push SDK launched the app; that SDK is not part of this build, so it
     * never does.
     */
    public static boolean isLaunchByHuaweiPush() {
        return false;
    }
}
