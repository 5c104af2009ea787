package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

public class AppPackageUtil {
    /** getAppRunningStatus: the app's process is in the foreground / background / not running. */
    public static final int APP_FOREGROUND = 1;
    public static final int APP_BACKGROUND = 2;
    public static final int APP_NOT_RUNNING = 3;

    /** The manifest meta-data "appKey", 0 when missing. */
    public static int getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object v = info.metaData.get("appKey");
                if (v instanceof Integer) {
                    return (Integer) v;
                }
                if (v != null) {
                    return Integer.parseInt(v.toString().trim());
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getAppKey error: " + e);
        }
        return 0;
    }

    public static int getAppRunningStatus(Context context) {
        return getAppRunningStatus(context, context.getPackageName());
    }

    public static int getAppRunningStatus(Context context, String pkg) {
        ActivityManager.RunningAppProcessInfo info = processOf(context, pkg);
        if (info == null) {
            return APP_NOT_RUNNING;
        }
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ? APP_FOREGROUND : APP_BACKGROUND;
    }

    private static ActivityManager.RunningAppProcessInfo processOf(Context context, String pkg) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (pkg.equals(info.processName)) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.processOf error: " + e);
        }
        return null;
    }

    public static boolean isPackageRunning(Context context, String pkg) {
        return processOf(context, pkg) != null;
    }

    public static boolean isAppInFrontground(Context context, String pkg) {
        return getAppRunningStatus(context, pkg) == APP_FOREGROUND;
    }

    public static boolean isActivityExist(Context context, String pkg, String cls) {
        if (pkg == null || cls == null) {
            return false;
        }
        Intent intent = new Intent().setComponent(new ComponentName(pkg, cls));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** The pid of the process running the service class, -1 when it is not running. */
    @SuppressWarnings("deprecation")
    public static int getServicePID(Context context, String cls) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
            if (list != null) {
                for (ActivityManager.RunningServiceInfo info : list) {
                    if (cls.equals(info.service.getClassName())) {
                        return info.pid;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getServicePID error: " + e);
        }
        return -1;
    }

    /** 0 when the service of the package is not running, else its pid. */
    @SuppressWarnings("deprecation")
    public static int isSvcRunning(Context context, String pkg, String cls) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
            if (list != null) {
                for (ActivityManager.RunningServiceInfo info : list) {
                    if (pkg.equals(info.service.getPackageName()) && cls.equals(info.service.getClassName())) {
                        return info.pid == 0 ? 1 : info.pid;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.isSvcRunning error: " + e);
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getMac error: " + e);
            return null;
        }
    }

    public static String getDeviceIDFromMobile(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getDeviceIDFromMobile error: " + e);
            return null;
        }
    }

    /** 0 no SIM / unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom (by the operator code). */
    public static int getCurrentSimType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            if (op == null || op.length() == 0) {
                return 0;
            }
            if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
                return 1;
            }
            if (op.equals("46001") || op.equals("46006")) {
                return 2;
            }
            if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
                return 3;
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getCurrentSimType error: " + e);
        }
        return 0;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getCurrentProcessName error: " + e);
        }
        return context.getPackageName();
    }
}
