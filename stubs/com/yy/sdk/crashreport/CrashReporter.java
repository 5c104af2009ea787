// Stand-in for the crash SDK's CrashReporter: keeps the provider of extra information that a
// crash report carries and hands out its current information.
package com.yy.sdk.crashreport;

import java.util.Collections;
import java.util.Map;

public final class CrashReporter {

    public interface ExtraInfoProvider {
        Map<String, String> getExtraInfo();
    }

    private static volatile ExtraInfoProvider provider;

    private CrashReporter() {
    }

    public static void setExtraInfoProvider(ExtraInfoProvider p) {
        provider = p;
    }

    /** The extra information a crash report made now would carry. */
    public static Map<String, String> getExtraInfo() {
        ExtraInfoProvider p = provider;
        return p == null ? Collections.<String, String>emptyMap() : p.getExtraInfo();
    }
}
