/*
 * Answers whether the plugin test server is in use; isUseTestServer logs and returns a fixed
 * false, which preSetUp reads at startup.
 */
package com.yy.mobile.host.plugin;

import com.yy.mobile.util.log.Logger2;

public class SmallPreference {
    private static final String logTag = "SmallPreference";

    private static final String useTestServerKey = "IS_USE_TEST_SERVER";
    private static Boolean cachedUseTestServer;

    public static void setUseTestServer(boolean isUseTestServer) {
    }

    public static boolean isUseTestServer() {
        final boolean result = false;
        Logger2.i(logTag, "is use small test server: %b", result);
        return result;
    }
}
