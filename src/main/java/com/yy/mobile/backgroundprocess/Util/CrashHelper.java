/*
 * Sets up crash reporting for the background process. It wraps the existing default
 * uncaught-exception handler in a CrashHandler, then passes dhv a fixed name, the channel, the
 * current log file path, the SDK log paths and any caller extras. A listener registered at the end
 * re-sends the paths whenever the logger changes files. The single instance is created lazily
 * under the class lock. init needs AppConfig's log directory to be set beforehand, which
 * RemoteBackgroundProcess does in initLog.
 */
package com.yy.mobile.backgroundprocess.Util;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.crash.CrashHandler;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogPathListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.sdk.crashreport.dhv;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CrashHelper {

    public final static String TAG = "CrashSdkHelper";

    private static CrashHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static CrashHelper getInstance() {
        if (instance == null) {
            instance = new CrashHelper();
        }

        return instance;
    }

    private CrashHelper() {

    }

    public void init(final Context context, Map<String, String> extra) {
        try {
            new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());

            String channel = ChannelUtils.getChannel(context);
            dhv.ztz(context, "yymand_remotebgprocess", channel);
            // If no log directory is configured, this throws; the outer catch then logs the error
            // and skips the rest of setup, including the listener.
            String logDir = AppConfig.getInstance().getLogDir().getAbsolutePath();

            Logger2.LogPathInfo logWrapper = Logger2.getLogPathInfo();
            String logPath = null;
            // logPath falls back to a name built under logDir when the logger reports no current file.
            if (logWrapper != null) {
                logPath = logWrapper.logsPath;
            }
            if (StringUtils.isEmpty(logPath)) {
                Logger2.info(TAG, "current Log is not ready!");
                // This name is used if buildLogFileName throws.
                String currentLogFileName = "logs.txt";
                try {
                    currentLogFileName = buildLogFileName();
                } catch (Exception e) {
                }
                logPath = logDir + File.separator + currentLogFileName;
            }

            // Both files sit under logDir/sdklog; only the first is passed again when the log path
            // changes.
            String sdkLogPath = logDir + File.separator + "sdklog" + File.separator + "mediaSdk-trans.txt";
            String nativeLogPath = logDir + File.separator + "sdklog" + File.separator + "playercore.txt";

            dhv.zuu(logPath, logDir  + File.separator + "uncaught_exception.txt", sdkLogPath, nativeLogPath);
            dhv.zui(context);

            Logger2.info(TAG, "CrashReport setUserLogList:" + logPath + " logDir:" + logDir + " sdkLogPath:" + sdkLogPath);

            // 设置其他额外内容
            if (extra != null) {
                dhv.zue(extra);
            }

            // Registered last, so the listener is only added when every step above succeeds.
            this.registerLogListener();

        } catch (Throwable e) {
            Logger2.logThrowable(TAG, e);
        }

    }

    /**
     * Failures are logged rather than thrown, so callers need no error handling.
     */
    public void setUid(long uid) {
        Logger2.info(TAG, "setUid:" + uid);
        try {
            Map<String, String> userExtraDatas = new HashMap<>();
            userExtraDatas.put("uid", String.valueOf(uid));
            dhv.zug(userExtraDatas);
        } catch (Exception e) {
            Logger2.logThrowable(TAG, e);
        }
    }

    /**
     * 根据当前日志文件名和当前时间生成日志文件名
     */
    private static String buildLogFileName() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        StringBuffer sb = new StringBuffer(Logger2.getLogOptions().fileNamePrefix
                + "_"
                + year);
        // Each field below 10 gets a leading zero: with prefix P, year Y, month 3, day 5, hour 9
        // and minute 7, the result is P_Y_03_05_09_07.txt.
        if (month > 9) {
            sb.append("_");
            sb.append(month);
        } else {
            sb.append("_0");
            sb.append(month);
        }
        if (day > 9) {
            sb.append("_");
            sb.append(day);
        } else {
            sb.append("_0");
            sb.append(day);
        }
        if (hour > 9) {
            sb.append("_");
            sb.append(hour);
        } else {
            sb.append("_0");
            sb.append(hour);
        }
        if (minute > 9) {
            sb.append("_");
            sb.append(minute);
        } else {
            sb.append("_0");
            sb.append(minute);
        }
        sb.append(".txt");
        return sb.toString();
    }

    public void registerLogListener() {
        try {
            // Each call adds another listener. The callback re-reads the log directory on every
            // change instead of reusing the one from init.
            LogManager.getInstance().addLogPathListener(new LogPathListener() {
                @Override
                public void onLogPathChanged(String currentLogPath) {
                    Logger2.info(this, "log path:" + currentLogPath);
                    String logDir = AppConfig.getInstance().getLogDir().getAbsolutePath();
                    String sdkLogPath = logDir + File.separator + "sdklog" + File.separator + "mediaSdk-trans.txt";
                    // Passes three paths here, without the native log path that init supplies.
                    dhv.zuu(currentLogPath, logDir
                            + File.separator + "uncaught_exception.txt", sdkLogPath);
                }
            });
        } catch (Throwable e) {
            Logger2.logThrowable(TAG, e);
        }

    }
}
