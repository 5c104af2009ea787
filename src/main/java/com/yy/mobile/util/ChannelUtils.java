package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 发布渠道：清单 meta-data UMENG_CHANNEL，没有时为 official。
 */
public class ChannelUtils {

    public static final String DEFAULT_CHANNEL = "official";
    private static String channel;

    public static synchronized String getChannel(Context context) {
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                    channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return channel;
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }
}
