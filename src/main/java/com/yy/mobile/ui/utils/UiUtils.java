package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.meplus.R;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.util.log.Logger2;

/**
 * Screens the home, gallery and setting pages open by this name: an anchor's page and the login (handed
 * on to {@link NavigationUtils}), a video in the device's player and the question editor.
 */
public class UiUtils {

    /** from: where the page is opened from (statistics only). */
    public static void openAnchorPage(Context context, long uid, int from) {
        NavigationUtils.toPersonalHomePage(context, uid);
    }

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    /** The editor of a friend-verification question, started for a result with the request code. */
    public static void startEditQuestion(Context context, String question, int requestCode) {
        Intent intent = new Intent(context, InputTextActivity.class);
        intent.putExtra(InputTextActivity.KEY_TITLE, context.getString(R.string.a8l));
        intent.putExtra(InputTextActivity.KEY_TEXT, question);
        intent.putExtra(InputTextActivity.KEY_SINGLE_LINE, true);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            Logger2.error("UiUtils", "question editor needs an activity: " + context);
        }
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
