// Stand-in for the UDB sign-in SDK's request log (com.yy.udbauth.log.LogReporter): each request line
// goes to the Android log.
package com.yy.udbauth.log;

import android.util.Log;

import java.util.Arrays;

public final class LogReporter {
    private static final LogReporter INSTANCE = new LogReporter();

    private LogReporter() {
    }

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public void logRequest(String type, int version, String deviceId, String user, String uid, String cmd,
                           String strategy, String context, String result, String extra) {
        Log.i("udbauth", type + " " + Arrays.asList(version, user, uid, cmd, strategy, context, result, extra));
    }

    public void logRequestWithType(String type, int version, String deviceId, String user, int userType, String uid,
                                   String cmd, String strategy, String context, String result, String extra) {
        Log.i("udbauth", type + " " + Arrays.asList(version, user, userType, uid, cmd, strategy, context, result, extra));
    }
}
