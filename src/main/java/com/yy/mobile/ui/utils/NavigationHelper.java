package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The upload screen's navigator: screens started for a result, the anchor's page with its albums and
 * the login form; it hands on to {@link NavigationUtils}.
 */
public class NavigationHelper {

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The anchor's page, where his albums are. */
    public static void openAlbumDetail(Context context, long anchorId, boolean fromUpload) {
        NavigationUtils.toPersonalHomePage(context, anchorId);
    }

    public static void openLoginPage(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }
}
