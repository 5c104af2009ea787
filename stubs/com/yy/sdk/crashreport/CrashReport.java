// Stand-in for the crash reporting SDK (com.yy.sdk.crashreport.CrashReport): once started it catches
// uncaught exceptions, writes a crash dump (the stack trace and the user log list) under the app's
// files, tells the crash callback, and hands the exception on to the handler that was there before.
// Nothing is sent anywhere.
package com.yy.sdk.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CrashReport {

    public interface CrashCallback {
        void crashCallback(String crashId, boolean isNativeCrash, String dumpFile);
    }

    /** The SDK's own log output. */
    public interface ILogger {
        void log(String tag, String message);
    }

    private static ILogger logger;
    private static File dumpDir;
    private static List<String> userLogs;
    private static final Map<String, String> extInfo = new HashMap<>();
    private static CrashCallback callback;
    private static Thread.UncaughtExceptionHandler handler;

    private CrashReport() {
    }

    public static void init(Context context, String appId, String channel, ILogger log) {
        logger = log;
        dumpDir = new File(context.getFilesDir(), "crashreport");
        log("init appId=" + appId + " channel=" + channel);
    }

    public static void setUserLogList(String... paths) {
        userLogs = Arrays.asList(paths);
    }

    public static synchronized void setExtInfo(Map<String, String> info) {
        extInfo.putAll(info);
    }

    public static void setCrashCallback(CrashCallback crashCallback) {
        callback = crashCallback;
    }

    /** Installs the crash catcher unless it is the current handler already. */
    public static synchronized void start(Context context) {
        if (handler != null && Thread.getDefaultUncaughtExceptionHandler() == handler) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                report(thread, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
        log("started");
    }

    private static void report(Thread thread, Throwable e) {
        String crashId = UUID.randomUUID().toString();
        File dump = new File(dumpDir, crashId + ".dmp");
        try {
            dumpDir.mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(dump))) {
                out.println("thread: " + thread.getName());
                e.printStackTrace(out);
                out.println("ext: " + extInfo);
                out.println("logs: " + userLogs);
            }
        } catch (Exception io) {
            log("dump failed: " + io);
        }
        if (callback != null) {
            callback.crashCallback(crashId, false, dump.getAbsolutePath());
        }
    }

    private static void log(String message) {
        if (logger != null) {
            logger.log("CrashReport", message);
        }
    }
}
