package com.yy.mobile.ui.utils;

import android.app.Activity;

/**
 * Whether the app is in the foreground: screens report their start and stop, and the app is in
 * the foreground while one of them is started.
 */
public class AppForegroundStateManager {

    private static final AppForegroundStateManager INSTANCE = new AppForegroundStateManager();

    private int startedCount;

    public static AppForegroundStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    public synchronized boolean isAppInForeground() {
        return startedCount > 0;
    }
}
