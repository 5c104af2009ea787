package com.yy.pushsvc;

import android.content.Context;

import com.yy.pushsvc.util.PushLog;

import java.io.File;
import java.io.FileWriter;

/**
 * The SDK's files in the app's files dir: the log config file (its first line is the log dir) and
 * the crash info file, where the service notes when it started, exited normally or crashed.
 */
public class PushFileHelper {
    private static final PushFileHelper sInstance = new PushFileHelper();
    private File mDir;

    public static PushFileHelper instance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mDir == null && context != null) {
            mDir = new File(context.getFilesDir(), "pushsvc");
            mDir.mkdirs();
        }
    }

    private File file(String name) {
        return new File(mDir == null ? new File(System.getProperty("java.io.tmpdir")) : mDir, name);
    }

    public String getPushLogConfigFilePath() {
        return file("pushlog.cfg").getAbsolutePath();
    }

    public String getCrashInfoFilePath() {
        return file("crashinfo.txt").getAbsolutePath();
    }

    private void note(String what) {
        try {
            FileWriter out = new FileWriter(getCrashInfoFilePath(), true);
            try {
                out.write(what + " " + System.currentTimeMillis() + "\n");
            } finally {
                out.close();
            }
        } catch (Exception e) {
            PushLog.inst().log("PushFileHelper.note " + what + " failed: " + e);
        }
    }

    public void setPushStartTimeToCrashInfo() {
        note("start");
    }

    public void setNormalExitTimeToCrashInfo() {
        note("exit");
    }

    public void setCrashTimeToCrashInfo(String type) {
        note("crash-" + type);
    }
}
