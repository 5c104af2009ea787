package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The web pages' exits: the login screen (handed on to {@link NavigationUtils}) and the closing
 * animation of a finished page.
 */
public class ActivityUtils {

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    /** After finish(): the page slides out to the right. */
    public static void finishTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
