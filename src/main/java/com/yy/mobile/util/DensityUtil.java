package com.yy.mobile.util;

import android.content.Context;

/** {@link DensityUtils} 的另一个名字 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dipToPx(context, dp);
    }
}
