package com.yy.mobile.ui.utils;

import android.app.Activity;

/**
 * The web page's own buttons, by the name it calls them: a page of the app's web (the noble
 * settings) and the feedback screen about the page's app (its id a number, else about the app
 * itself). Handed on to {@link NavigationUtils} and {@link PageNavigator}.
 */
public class UrlOpener {

    public static void navigateToUrl(Activity activity, String url) {
        NavigationUtils.toJSSupportedWebView(activity, url);
    }

    public static void navigateToFeedback(Activity activity, String uid) {
        Long reportUid = null;
        try {
            reportUid = Long.valueOf(uid);
        } catch (NumberFormatException e) {
            // not a number: feedback about the app
        }
        PageNavigator.toFeedback(activity, reportUid);
    }
}
