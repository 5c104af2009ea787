package com.yy.mobile.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.yy.mobile.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 进程和系统 ROM 的判断。
 */
public class ProcessInfo {

    /** 当前进程是不是主进程（进程名等于包名） */
    public static boolean isMainProcess() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 28) {
            String processName = getProcessNameCompat(context);
            return processName == null || context.getPackageName().equals(processName);
        }
        return context.getPackageName().equals(Application.getProcessName());
    }

    private static String getProcessNameCompat(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /** 系统 build.prop 里有 MIUI 的版本名；读不到 build.prop 时抛 IOException */
    public static boolean isMiui() throws IOException {
        Properties prop = new Properties();
        InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            prop.load(in);
        } finally {
            in.close();
        }
        return prop.getProperty("ro.miui.ui.version.name") != null
                || prop.getProperty("ro.miui.ui.version.code") != null;
    }

    /** 桌面快捷方式要另外授权的 ROM */
    public static boolean isSpecialRom() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("vivo") || m.contains("oppo") || m.contains("meizu") || m.contains("huawei");
    }

    public static String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }
}
