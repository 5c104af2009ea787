package com.yy.small.pluginmanager.logging;

import android.util.Log;

/**
 * Log facade of the plugin manager. Messages go to the listener the host sets (setLogger), or to
 * android.util.Log until one is set. The message is a format string when arguments follow.
 */
public final class Logger2 {

    public interface Listener {
        void v(String tag, String format, Object... args);

        void d(String tag, String format, Object... args);

        void i(String tag, String format, Object... args);

        void w(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);
    }

    private static volatile Listener sLogger;

    private Logger2() {
    }

    public static void setLogger(Listener logger) {
        sLogger = logger;
    }

    public static void log(String tag, String format, Object... args) {
        Listener l = sLogger;
        if (l != null) {
            l.v(tag, format, args);
        } else {
            Log.v(tag, format(format, args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        Listener l = sLogger;
        if (l != null) {
            l.d(tag, format, args);
        } else {
            Log.d(tag, format(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        Listener l = sLogger;
        if (l != null) {
            l.i(tag, format, args);
        } else {
            Log.i(tag, format(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        Listener l = sLogger;
        if (l != null) {
            l.w(tag, format, args);
        } else {
            Log.w(tag, format(format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        Listener l = sLogger;
        if (l != null) {
            l.e(tag, format, args);
        } else {
            Log.e(tag, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
