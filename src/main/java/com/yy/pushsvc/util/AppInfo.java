package com.yy.pushsvc.util;

/** The app-side settings of the SDK that other parts read: the log path. */
public class AppInfo {
    private static final AppInfo sInstance = new AppInfo();
    private volatile String mLogPath;

    public static AppInfo instance() {
        return sInstance;
    }

    public void setLogPath(String path) {
        mLogPath = path;
    }
}
