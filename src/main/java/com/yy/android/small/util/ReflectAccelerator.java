package com.yy.android.small.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Host-side hooks of the plugin framework. In-host plugins share the host's class loader and
 * resources, so there is nothing to merge into the host's resources or class path.
 */
public final class ReflectAccelerator {

    private static boolean sInited;

    private ReflectAccelerator() {
    }

    public static boolean init(Application application) {
        sInited = application != null;
        return sInited;
    }

    public static void lazyInit(Context context) {
    }

    /**
     * The host's resources already hold every in-host plugin's resources.
     */
    public static void updateResource(Context context) {
    }

    /**
     * The name of the process this code runs in, or null when it cannot be told.
     */
    public static String currentProcessName(Application application) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }
}
