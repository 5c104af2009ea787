// Stand-in for the GeTui SDK's runtime state: the device and SDK values its tasks store, and the
// link state its timers read.
package com.igexin.push.core;

import android.os.Build;

public class Config {
    public static String deviceId;
    public static String imei;
    public static String model = Build.MODEL;
    public static String deviceInfo;
    public static String version;
    public static String sdkInfo;
    public static String sign;
    public static String appList;
    public static String configValue;
    public static String eventData;
    public static String statsData;
    public static long appInfoId;
    public static String appInfo;
    public static int networkType = -1;
    public static boolean networkAvailable;
    public static boolean sdkRunning;
    public static boolean pushEnabled = true;
    public static boolean isOnline;
    public static long lastHeartbeatTime;
    public static long reconnectDelay;
}
