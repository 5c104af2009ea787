package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * The navigator of the live-notice overlay; it hands on to {@link NavigationUtils}.
 */
public class NoticeRouter {

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }
}
