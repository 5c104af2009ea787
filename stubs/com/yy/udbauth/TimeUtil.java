// Stand-in for the UDB sign-in SDK's clock (com.yy.udbauth.TimeUtil): the local time in seconds.
package com.yy.udbauth;

public final class TimeUtil {

    private TimeUtil() {
    }

    public static String getLocalTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
