package com.yy.mobile.ui.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.config.AppConfig;

/**
 * The app's client id with the services: the "appKey" of the manifest's meta-data ("0" when absent).
 */
public class ClientIdUtils {

    public static String getClientId() {
        try {
            ApplicationInfo info = AppConfig.getInstance().getAppContext().getPackageManager().getApplicationInfo(
                    AppConfig.getInstance().getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("appKey");
            return key == null ? "0" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
