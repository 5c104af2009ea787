package com.yy.mobile;

/**
 * Who the running app is: its package name, set by the Application, and its flavor.
 */
public final class AppIdentity {

    private static volatile String packageName = "com.duowan.mobile";

    private AppIdentity() {
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static boolean isMelonApp() {
        return !AppFlavor.isAlternateFlavor();
    }
}
