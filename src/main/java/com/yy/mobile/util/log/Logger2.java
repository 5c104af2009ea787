package com.yy.mobile.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：写到 logcat，initialize 之后也写到日志目录下的文件。
 * tag 可以是字符串，或者一个对象（取它的类名）；消息是格式串加参数（String.format），
 * 参数末尾的 Throwable 会连同堆栈一起写出。
 */
public class Logger2 {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /** 单个日志文件的上限，超过后转成 preLogsPath 的文件再重新写 */
    private static final long MAX_FILE_SIZE = 4L * 1024 * 1024;

    /** 日志设置 */
    public static class LogOptions {
        public int level = VERBOSE;
        public boolean appendMode = true;
        public boolean consoleOutput = true;
        public String fileNamePrefix = "logs";
        public String fileName = "logs.txt";
    }

    /** 日志文件位置：当前文件、上一个文件、压缩包目录 */
    public static class LogPathInfo {
        public String logsPath;
        public String preLogsPath;
        public String zipDir;
    }

    private static LogOptions options = new LogOptions();
    private static String logDir;
    private static Writer writer;
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    protected Logger2() {
    }

    /** 设置日志目录和选项，打开日志文件 */
    public static synchronized void initialize(String dir, LogOptions opts) {
        close();
        options = opts != null ? opts : new LogOptions();
        logDir = dir;
        if (dir == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w("Logger2", "can not create log dir " + dir);
            return;
        }
        File file = new File(folder, options.fileName);
        if (!options.appendMode || file.length() > MAX_FILE_SIZE) {
            rotate(file);
        }
        open(file);
        LogManager.getInstance().onLogPathChanged(file.getPath());
    }

    private static void open(File file) {
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        } catch (Exception e) {
            Log.w("Logger2", "can not open log file " + file, e);
            writer = null;
        }
    }

    private static void rotate(File file) {
        if (file.exists()) {
            File pre = new File(getLogPathInfo().preLogsPath);
            pre.delete();
            file.renameTo(pre);
        }
    }

    private static void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception ignored) {
            }
            writer = null;
        }
    }

    public static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (Exception ignored) {
            }
        }
    }

    /** 崩溃前把缓存的日志写出 */
    public static void reportCrash() {
        flush();
    }

    public static LogOptions getLogOptions() {
        return options;
    }

    /** 日志目录，未初始化时为 null */
    public static String getLogPath() {
        return logDir;
    }

    public static LogPathInfo getLogPathInfo() {
        LogPathInfo info = new LogPathInfo();
        if (logDir != null) {
            info.logsPath = logDir + File.separator + options.fileName;
            info.preLogsPath = logDir + File.separator + options.fileNamePrefix + "-pre.txt";
            info.zipDir = logDir;
        }
        return info;
    }

    // ---- level tests ----

    public static boolean isLogLevelAboveVerbose() {
        return options.level > VERBOSE;
    }

    public static boolean isLogLevelAboveDebug() {
        return options.level > DEBUG;
    }

    public static boolean isDebugDisabled() {
        return isLogLevelAboveDebug();
    }

    public static boolean isDebugLogDisabled() {
        return isLogLevelAboveDebug();
    }

    public static boolean isAboveDebug() {
        return isLogLevelAboveDebug();
    }

    public static boolean isVerboseDisabled() {
        return isLogLevelAboveVerbose();
    }

    public static boolean isAboveVerbose() {
        return isLogLevelAboveVerbose();
    }

    /** 调试日志是否写出 */
    public static boolean isLoggable() {
        return !isLogLevelAboveDebug();
    }

    /** 详细日志是否写出 */
    public static boolean isEnabled() {
        return !isLogLevelAboveVerbose();
    }

    /** 连错误日志也不写 */
    public static boolean isLogClosed() {
        return options.level > ERROR;
    }

    /** 发布设置：调试日志不写 */
    public static boolean isRelease() {
        return isLogLevelAboveDebug();
    }

    // ---- levels ----

    public static void verbose(Object tag, Object msg, Object... args) {
        write(VERBOSE, tag, msg, args);
    }

    public static void v(Object tag, Object msg, Object... args) {
        write(VERBOSE, tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        write(DEBUG, tag, msg, args);
    }

    public static void d(Object tag, Object msg, Object... args) {
        write(DEBUG, tag, msg, args);
    }

    public static void logDebug(Object tag, Object msg, Object... args) {
        write(DEBUG, tag, msg, args);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(DEBUG, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        write(INFO, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        write(INFO, tag, msg, args);
    }

    public static void logInfo(Object tag, Object msg, Object... args) {
        write(INFO, tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        write(WARN, tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        write(WARN, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(ERROR, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(ERROR, tag, msg, args);
    }

    public static void errorFormat(Object tag, Object msg, Object... args) {
        write(ERROR, tag, msg, args);
    }

    // ---- throwables ----

    public static void exception(Object tag, Throwable t) {
        write(ERROR, tag, "", t);
    }

    public static void exception(Object tag, String msg, Throwable t, Object... args) {
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = t;
        write(ERROR, tag, msg, all);
    }

    public static void logThrowable(Object tag, Throwable t) {
        write(ERROR, tag, "", t);
    }

    public static void logException(Object tag, Throwable t) {
        write(ERROR, tag, "", t);
    }

    public static void logError(Object tag, Throwable t) {
        write(ERROR, tag, "", t);
    }

    public static void errorThrowable(Object tag, Throwable t) {
        write(ERROR, tag, "", t);
    }

    public static void printStackTrace(Object tag, Throwable t) {
        write(ERROR, tag, "", t);
    }

    public static void errorWithCause(Object tag, String msg, Throwable t) {
        write(ERROR, tag, msg, t);
    }

    public static void errorWithThrowable(Object tag, String msg, Throwable t) {
        write(ERROR, tag, msg, t);
    }

    // ---- output ----

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        String name = tag.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String format(Object msg, Object[] args) {
        if (msg instanceof Throwable) {
            return stackOf((Throwable) msg);
        }
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder(text);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                text = sb.toString();
            }
            Object last = args[args.length - 1];
            if (last instanceof Throwable) {
                text = text + '\n' + stackOf((Throwable) last);
            }
        }
        return text;
    }

    private static String stackOf(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void write(int level, Object tag, Object msg, Object... args) {
        if (level < options.level) {
            return;
        }
        String name = tagOf(tag);
        String text = format(msg, args);
        if (options.consoleOutput) {
            Log.println(level, name, text);
        }
        synchronized (Logger2.class) {
            if (writer == null) {
                return;
            }
            try {
                writer.write(TIME.format(new Date()) + ' ' + "VVDIWE".charAt(Math.min(level, 6) - 1)
                        + '/' + name + " [" + Thread.currentThread().getName() + "] " + text + '\n');
                writer.flush();
            } catch (Exception e) {
                Log.w("Logger2", "write log file failed", e);
            }
        }
    }
}
