package com.garvato.core.host.crash;

import com.yy.mobile.util.log.Logger2;
import com.yy.sdk.crashreport.CrashReport;

/**
 * Writes the crash SDK's own log lines into the app's log.
 */
public class CrashSDKLogAdapter implements CrashReport.ILogger {
    @Override
    public void log(String tag, String message) {
        Logger2.info(tag, message);
    }
}
