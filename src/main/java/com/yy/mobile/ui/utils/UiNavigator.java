package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;

import com.garvato.core.AppConstants;

/**
 * The navigator of the login form and the photo pages; it hands on to {@link NavigationUtils}.
 */
public class UiNavigator {

    /** A user's page; from tells the page that opened it. */
    public static void toUserPage(Context context, long uid, int from) {
        NavigationUtils.toPersonalHomePage(context, uid);
    }

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    /** The help page of the login form. */
    public static void toHelp(Activity activity) {
        NavigationUtils.toJSSupportedWebView(activity, AppConstants.PROFILE_HELP_URL);
    }
}
