package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The navigator of the upcoming shows; it hands on to {@link NavigationUtils}.
 */
public class UiUtils {

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    /** The app's video player with the video of the address. */
    public static void toVideoPlayer(Activity activity, String url) {
        NavigationUtils.toVideoPlayer(activity, url);
    }
}
