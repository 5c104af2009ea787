package com.yy.pushsvc.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The push SDK's logger. log() writes to logcat and queues the line for the log file; logToFile()
 * only queues it. The queue is written by the thread that runs this object (new Thread(inst())).
 */
public class PushLog implements Runnable {
    private static final PushLog sInstance = new PushLog();
    private static final String LOG_NAME = "yypush.log";

    private final LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private volatile String mLogDir;
    private volatile String mTag = "YYPush";
    private volatile boolean mCreated = false;

    public static PushLog inst() {
        return sInstance;
    }

    private PushLog() {
    }

    /** Takes the default log dir, the app's files dir, unless a dir was set already. */
    public void init(Context context) {
        if (mLogDir == null && context != null && context.getFilesDir() != null) {
            setupLogDir(new File(context.getFilesDir(), "pushsvc").getAbsolutePath());
        }
    }

    public void setupLogDir(String dir) {
        if (dir == null) {
            return;
        }
        File d = new File(dir);
        mCreated = d.isDirectory() || d.mkdirs();
        mLogDir = dir;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isLogCreated() {
        return mCreated;
    }

    /** The log file, or null before a log dir is set. */
    public String getLogPath() {
        return mLogDir == null ? null : new File(mLogDir, LOG_NAME).getAbsolutePath();
    }

    public void log(String msg) {
        Log.i(mTag, msg);
        logToFile(msg);
    }

    public void logToFile(String msg) {
        synchronized (mFormat) {
            mQueue.offer(mFormat.format(new Date()) + " " + mTag + " " + msg);
        }
    }

    @Override
    public void run() {
        while (true) {
            String line;
            try {
                line = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            String path = getLogPath();
            if (path == null) {
                continue;
            }
            try {
                FileWriter out = new FileWriter(path, true);
                try {
                    out.write(line);
                    out.write('\n');
                    String more;
                    while ((more = mQueue.poll()) != null) {
                        out.write(more);
                        out.write('\n');
                    }
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                Log.w(mTag, "PushLog write failed: " + e);
            }
        }
    }
}
