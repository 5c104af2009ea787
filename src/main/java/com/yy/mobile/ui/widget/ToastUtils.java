package com.yy.mobile.ui.widget;

import android.content.Context;

import com.yy.mobile.ui.utils.ToastUtil;

/**
 * {@link ToastUtil} under the name some screens use.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        ToastUtil.showToast(context, text);
    }
}
