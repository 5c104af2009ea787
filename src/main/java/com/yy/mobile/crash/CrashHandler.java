package com.yy.mobile.crash;

import android.content.Context;

import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's handler of uncaught exceptions: appends each one, with its time and stack trace, to
 * uncaught_exception.txt in the log directory (the file the crash report lists), then hands it on to
 * the handler installed before. One is installed per process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    public static final String FILE_NAME = "uncaught_exception.txt";

    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
        if (!(previous instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Installs the handler for the process (flag: the Application's start flag). */
    public static void init(int flag, Context context) {
        new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        Logger2.info(TAG, "init flag=%d", flag);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            File file = new File(Logger2.getLogPath(), FILE_NAME);
            file.getParentFile().mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS", Locale.US).format(new Date());
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.print("\n\n" + time + " Exception occurs at thread " + thread.getName() + ": ");
                e.printStackTrace(out);
            }
            Logger2.error(TAG, "uncaught exception", e);
            Logger2.flush();
        } catch (Throwable t) {
            Logger2.warn(TAG, "writing the exception failed: " + t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
