package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * The navigator of the anchor pages; it hands on to {@link NavigationUtils}.
 */
public class ChannelNavigator {

    /** A web page under the given title. */
    public static void openUrl(Context context, String url, String title) {
        NavigationUtils.toJSSupportedWebView(context, url, title);
    }

    public static void openProfile(Context context, long uid) {
        NavigationUtils.toPersonalHomePage(context, uid);
    }

    /** The login screen; once logged in, the screens hear the tag. */
    public static void openLogin(Context context, String tag) {
        NavigationUtils.toLoginWithTag(context, tag);
    }

    /** Starts the user's own live show; from and entrance are the statistics' labels. */
    public static void openLive(Context context, String from, String entrance) {
        NavigationUtils.toMobileLive(context);
    }

    public static void openChannel(Context context, long sid, long ssid, String from) {
        NavigationUtils.toChannel(context, sid, ssid, from);
    }

    /** The account binding page, for a result under the request code. */
    public static void openBindPage(android.content.Context context, int requestCode) {
        if (context instanceof android.app.Activity) {
            PageNavigator.openBindActivity((android.app.Activity) context, requestCode);
        }
    }
}
