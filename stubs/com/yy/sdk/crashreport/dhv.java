// Stand-in for the crash SDK's obfuscated facade (dhv) that the background process calls: ztz init,
// zuu user log files, zui start, zue extra info, zug user info; and the push service: zuh app version,
// zuz crash callback (dhw). It hands on to the CrashReport stand-in.
package com.yy.sdk.crashreport;

import android.content.Context;

import java.util.Collections;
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

    /** The crash callback: the app id, whether the crash was native, the crash report. */
    public interface dhw {
        void crashCallback(String appId, boolean isNativeCrash, String report);
    }

    /** The app version goes with the extra information of a crash dump. */
    public static void zuh(String appVersion) {
        CrashReport.setExtInfo(Collections.singletonMap("appVersion", String.valueOf(appVersion)));
    }

    public static void zuz(final dhw callback) {
        CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
            @Override
            public void crashCallback(String crashId, boolean isNativeCrash, String dumpFile) {
                callback.crashCallback(crashId, isNativeCrash, dumpFile);
            }
        });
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
