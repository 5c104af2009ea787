package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garvato.core.AppConstants;
import com.garvato.core.AppUrls;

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

    /** Login by phone number and SMS code. */
    public static void toPhoneLogin(Context context, Bundle extras) {
        NavigationUtils.start(context, "com.yy.mobile.ui.login.MobilePhoneNumLoginActivity", extras);
    }

    public static void toMessageLogin(Activity activity) {
        toPhoneLogin(activity, null);
    }

    /** The page that resets a forgotten password. */
    public static void toForgotPassword(Context context) {
        NavigationUtils.toJSSupportedWebView(context, AppUrls.URL_FORGOT_PASSWORD);
    }

    /** The page that binds a phone to the account. */
    public static void toBindPhone(Activity activity) {
        NavigationUtils.toJSSupportedWebView(activity, AppUrls.URL_BIND_PHONE);
    }
}
