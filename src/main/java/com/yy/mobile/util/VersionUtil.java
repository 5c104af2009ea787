package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用的版本名和版本号（取自安装包信息）。
 */
public class VersionUtil {

    public static class VersionInfo {
        private final String versionName;
        private final int versionCode;

        VersionInfo(String versionName, int versionCode) {
            this.versionName = versionName == null ? "" : versionName;
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getVersionName(Context context) {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        @Override
        public String toString() {
            return versionName;
        }
    }

    private static VersionInfo local;

    public static synchronized VersionInfo getLocalVersion(Context context) {
        if (local == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                local = new VersionInfo(info.versionName, info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return new VersionInfo("", 0);
            }
        }
        return local;
    }

    public static VersionInfo getVersionInfo(Context context) {
        return getLocalVersion(context);
    }

    public static VersionInfo getLocalVer(Context context) {
        return getLocalVersion(context);
    }

    public static VersionInfo getInstance(Context context) {
        return getLocalVersion(context);
    }

    public static VersionInfo getVersionHelper(Context context) {
        return getLocalVersion(context);
    }

    /** 构建号：安装包的 versionCode */
    public static int getBuildNumber(Context context) {
        return getLocalVersion(context).getVersionCode();
    }
}
