package com.yy.mobile.util;

import android.content.Context;

/**
 * dp 换算交给 {@link DensityUtils}；实例形式在 init 之后用保存的 Context。
 */
public class ScreenUtils {

    private static final ScreenUtils INSTANCE = new ScreenUtils();
    private Context context;

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public int dip2px(float dp) {
        return DensityUtils.dipToPx(context, dp);
    }

    public int dp2px(float dp) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dip2px(float dp, Context context) {
        return DensityUtils.dipToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dipToPx(context, dp);
    }
}
