package com.yy.mobile.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸交给 {@link DensityUtils}；另有设备描述。dp 换算的参数顺序是 (dp, context)。
 */
public class DeviceUtils {

    public static int dip2px(float dp, Context context) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dipToPx(float dp, Context context) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static float getScreenRatio(Context context, DisplayMetrics metrics) {
        return DensityUtils.getScreenRatio(context, metrics);
    }

    /** 机型、系统版本和屏幕 */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), " + dm.widthPixels + "x" + dm.heightPixels;
    }
}
