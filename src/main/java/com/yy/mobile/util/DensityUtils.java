package com.yy.mobile.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与 px 的换算，屏幕宽高。
 */
public class DensityUtils {

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕宽高比（宽/高）；metrics 为 null 时取 context 的 */
    public static float getScreenRatio(Context context, DisplayMetrics metrics) {
        DisplayMetrics dm = metrics != null ? metrics : context.getResources().getDisplayMetrics();
        return dm.heightPixels == 0 ? 0 : (float) dm.widthPixels / dm.heightPixels;
    }
}
