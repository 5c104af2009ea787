package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.util.log.Logger2;

/**
 * Screens the home and gallery pages open by this name: an anchor's page and the login (handed on
 * to {@link NavigationUtils}), and a video in the device's player.
 */
public class UiUtils {

    /** from: where the page is opened from (statistics only). */
    public static void openAnchorPage(Context context, long uid, int from) {
        NavigationUtils.toPersonalHomePage(context, uid);
    }

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    public static void toVideoPlayer(Activity activity, String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/*"));
        } catch (ActivityNotFoundException e) {
            Logger2.error("UiUtils", "no player for " + videoUrl + ": " + e);
        }
    }
}
