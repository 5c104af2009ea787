/*
 * Starts the CrashReport SDK and tells it which log files to attach to crash reports, then keeps
 * that list in step when the log file changes. A lazily created single instance runs
 * initCrashReport. That method wraps the current default uncaught-exception handler in a
 * CrashHandler, initialises and starts CrashReport with the channel id, sets the extra info map
 * and finally registers a LogManager listener. The main log path comes from Logger2 when it has
 * one; otherwise it comes from buildLogFileName under the AppConfig log directory.
 */
package com.garvato.core.host.crash;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.crash.CrashHandler;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.StringUtils3;
import com.yy.mobile.util.log.LogPathListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class CrashSdkHelper {
    public static final String TAG = "CrashSdkHelper";

    private static CrashSdkHelper instance = null;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static CrashSdkHelper getInstance() {
        if (instance == null) {
            instance = new CrashSdkHelper();
        }
        return instance;
    }

    private CrashSdkHelper() {

    }

    /**
     * init 初始化Crash report
     *
     * @param context       Context
     * @param deploySdkInfo SDK 版本信息
     */
    public void initCrashReport(Context context, Map<String, String> deploySdkInfo) {
        // All steps share one catch of Throwable, so a failing step only logs an error and skips
        // every step after it, including starting CrashReport and registering the listener.
        try {
            new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            CrashReport.init(context, "YOUR_CRASH_APP_ID", ChannelUtils.getChannelId(context), new CrashSDKLogAdapter());
            String logDir = AppConfig.getInstance().getLogDir().getAbsolutePath();
            String normalLogListPath = null;// 由于各种情况可能会没有，所以设置为null
            Logger2.LogPathInfo outputConfig = Logger2.getLogPathInfo();
            // Falls back to a name built under logDir when Logger2 has no output config or its path is empty.
            if (outputConfig != null) {
                normalLogListPath = outputConfig.logsPath;
            }
            if (StringUtils3.isNullOrEmpty(normalLogListPath)) {
                Logger2.info(TAG, "current Log is not ready!");
                String logfilename = "logs.txt";
                try {
                    logfilename = buildLogFileName();
                } catch (Exception e) {//不捕获Error.
                }
                // If buildLogFileName threw an Exception, the default name logs.txt is kept.
                normalLogListPath = logDir + File.separator + logfilename;
            }
            String sdkLogPath = logDir + File.separator + "sdklog" + File.separator
                    + "mediaSdk-trans.txt";
            String pcLogPath = logDir + File.separator + "sdklog" + File.separator
                    + "playercore.txt";
            // Four files are attached: the main log, uncaught_exception.txt in logDir, and the
            // media SDK and player core logs under sdklog.
            CrashReport.setUserLogList(normalLogListPath, logDir + File.separator + "uncaught_exception.txt", sdkLogPath, pcLogPath);

            // setUserLogList runs before start, so the log list is already in place when reporting
            // starts.
            CrashReport.start(context);

            Logger2.info(TAG, "CrashReport setUserLogList:" + normalLogListPath + " logDir:" + logDir + " sdkLogPath:" + sdkLogPath);

            if (deploySdkInfo != null) {
                CrashReport.setExtInfo(deploySdkInfo);
            }
            registerLogListener();
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
    }

    /**
     * Builds prefix_year_MM_DD_HH_mm.txt from the current time, padding month, day, hour and
     * minute to two digits; Calendar.MONTH is zero-based, so a MONTH of 2 becomes 3 and is written
     * _03, while an hour of 14 is written _14 unchanged.
     */
    private static String buildLogFileName() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);

        StringBuffer filename = new StringBuffer();
        filename.append(Logger2.getLogOptions().fileNamePrefix + "_" + year);
        if (month > 9) {
            filename.append("_");
            filename.append(month);
        } else {
            filename.append("_0");
            filename.append(month);
        }
        if (day > 9) {
            filename.append("_");
            filename.append(day);
        } else {
            filename.append("_0");
            filename.append(day);
        }
        if (hour > 9) {
            filename.append("_");
            filename.append(hour);
        } else {
            filename.append("_0");
            filename.append(hour);
        }
        if (min > 9) {
            filename.append("_");
            filename.append(min);
        } else {
            filename.append("_0");
            filename.append(min);
        }
        filename.append(".txt");
        return filename.toString();
    }


    /**
     * Each time LogManager reports a new log file path, the crash log list is replaced with that
     * path, uncaught_exception.txt and the media SDK log; only three paths are passed here, so
     * playercore.txt is not in the list set by this listener.
     */
    public void registerLogListener() {
        try {

            LogManager.getInstance().addLogPathListener(new LogPathListener() {
                @Override
                public void onLogPathChanged(String filePath) {
                    Logger2.info(this, "log path:" + filePath);
                    String logDir = AppConfig.getInstance().getLogDir().getAbsolutePath();
                    String sdkLogPath = logDir + File.separator + "sdklog" + File.separator
                            + "mediaSdk-trans.txt";
                    CrashReport.setUserLogList(filePath, logDir + File.separator + "uncaught_exception.txt", sdkLogPath);
                }
            });

        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
    }
}
