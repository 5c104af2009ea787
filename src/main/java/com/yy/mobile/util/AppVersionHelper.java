package com.yy.mobile.util;

import android.content.Context;

/** {@link VersionUtil} 的另一个名字 */
public class AppVersionHelper {

    public static VersionUtil.VersionInfo getInstance(Context context) {
        return VersionUtil.getLocalVersion(context);
    }

    public static VersionUtil.VersionInfo getVersion(Context context) {
        return VersionUtil.getLocalVersion(context);
    }

    public static String getAppVersion(Context context) {
        return VersionUtil.getLocalVersion(context).getVersionName();
    }
}
