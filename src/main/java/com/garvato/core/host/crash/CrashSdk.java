/*
 * Sets up crash reporting for the host app and reacts to each reported crash. initCrashReporting
 * packs fixed SDK version and build identifiers into a map and hands it to CrashSdkHelper, which
 * starts CrashReport. It then registers a callback that logs the crash, records it with
 * CrashRecorder under a code that differs for native and Java crashes, and counts it in
 * CrashFrequencyChecker. For native crashes the callback also appends the crash id and dump file
 * path to uncaught_exception.txt in the Logger2 log directory.
 */
package com.garvato.core.host.crash;

import android.content.Context;

import com.yy.mobile.crash.CrashRecorder;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * CrashSdk crash上报统计的sdk封装
 */
public class CrashSdk {
    public static final String TAG = "CrashSdk";


    public static void initCrashReporting(Context context) {
        // These entries reach CrashReport.setExtInfo through the helper, so they are attached as
        // extra key-value info.
        Map<String, String> deploySdkInfo = new HashMap<String, String>();
        deploySdkInfo.put("crashreportsdk", "1.57");
        deploySdkInfo.put("hiido_statis", "3.4.39");
        deploySdkInfo.put("pushsdk", "214.1.18");
        String buildNumber = "944";
        String svnRevision = "691428";
        String branchName = "88.2.11";
        deploySdkInfo.put("buildNumber", buildNumber);
        deploySdkInfo.put("svnRevision", svnRevision);
        deploySdkInfo.put("branch", branchName);
        CrashSdkHelper.getInstance().initCrashReport(context, deploySdkInfo);
        CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
            @Override
            public void crashCallback(String crashId, boolean isNativeCrash, String dumpFile) {
                Logger2.warn("crashCallback", "crashId:" + crashId + " isNativeCrash:" + isNativeCrash + " dumpFile:" + dumpFile);
                // Only native crashes get a text entry in uncaught_exception.txt; Java crashes are
                // only recorded.
                if (isNativeCrash) {
                    CrashRecorder.record(3, null);
                    CrashSdk.writeNativeCrashToLog(crashId, dumpFile);
                } else {
                    CrashRecorder.record(2, null);
                }

                CrashFrequencyChecker.getInstance().recordCrash();
            }
        });
    }

    private static void writeNativeCrashToLog(String crashId, String dumpFile) {
        try {
            String nowDateTime = "";
            try {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                // The kk pattern gives hours 1 to 24, so a time just after midnight prints as 24
                // rather than 00; if formatting throws, the entry is still written with an empty
                // timestamp.
                SimpleDateFormat nowFormat = TimeUtils.getSimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");
                nowDateTime = nowFormat.format(now.getTime());
            } catch (Throwable e) {
                Logger2.warn(TAG, "writeNativeCrashToLog");
            }
            if (nowDateTime == null) {
                nowDateTime = "";
            }
            String content = " Exception occurs at java.lang.Throwable: NativeCrashException : \n" + "crashId:" + crashId + "\n" + "dumpFile:" + dumpFile;

            File file = new File(Logger2.getLogPath(), "uncaught_exception.txt");
            if (file.exists()) {
                long length = file.length();
                // 0x200000 bytes is 2 MiB: once the file has grown past that, it is deleted and
                // the new entry starts a fresh file instead of being added after the old contents.
                if (length > 0x200000) {
                    try {
                        file.delete();
                        file = new File(Logger2.getLogPath(), "uncaught_exception.txt");
                    } catch (Exception ee) {
                        Logger2.warn("CrashHandler", " delete" + ee.toString());
                    }
                }
            }

            FileUtils.writeBytes(file, ("\n\n" + nowDateTime + " " + content).getBytes(), true, true);
        } catch (Exception e) {
            // Any failure while building or writing the entry is only logged, so it never
            // propagates back into the crash callback.
            Logger2.error(TAG, e);
        }
    }
}
