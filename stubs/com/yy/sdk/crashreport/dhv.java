// Stand-in for the crash SDK's obfuscated facade (dhv) that the background process calls: ztz init,
// zuu user log files, zui start, zue extra info, zug user info. It hands on to the CrashReport
// stand-in.
package com.yy.sdk.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class dhv {

    private static final Map<String, String> USER_INFO = new HashMap<String, String>();

    private dhv() {
    }

    public static void ztz(Context context, String appId, String channel) {
        CrashReport.init(context, appId, channel, null);
    }

    public static void zuu(String... logPaths) {
        CrashReport.setUserLogList(logPaths);
    }

    public static void zui(Context context) {
        CrashReport.start(context);
    }

    public static void zue(Map<String, String> extra) {
        CrashReport.setExtInfo(extra);
    }

    /** User information goes with the extra information of a crash dump. */
    public static synchronized void zug(Map<String, String> userInfo) {
        USER_INFO.putAll(userInfo);
        CrashReport.setExtInfo(USER_INFO);
    }
}
