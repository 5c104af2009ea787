/*
 * Static helpers that launch an activity with a custom enter and exit animation through
 * ActivityOptionsCompat. They differ only in the animation pair and, for startActivityForResult, a
 * request code. Each casts the given context to Activity inside a try, so any Throwable from the
 * launch, including a ClassCastException for a non-Activity context, is caught and logged with the
 * same fixed message. The caller gets no sign of failure. The options are built outside the try,
 * so errors there still propagate.
 */
package com.yy.mobile.baseapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.yy.mobile.util.log.Logger2;

public class NavigationUtils {

    private final static String TAG = "NavigationUtils";

    public static void startActivitySlideRight(Context context, Intent intent) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.
                makeCustomAnimation(context,
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_from_left);

        try {
            ActivityCompat.startActivity(((Activity)context),
                    intent, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            Logger2.error(context, "[jdoe][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Same as startActivitySlideRight, but with the live-room animation resources.
     */
    public static void startLiveRoomActivity(Context context, Intent intent) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.
                makeCustomAnimation(context,
                        R.anim.live_room_slide_in_from_right,
                        R.anim.live_room_slide_out_from_left);

        try {
            ActivityCompat.startActivity(((Activity)context),
                    intent, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            Logger2.error(context, "[jdoe][start activity exception] parcel data too large!", e);
        }
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.
                makeCustomAnimation(context,
                        R.anim.slide_in_from_right,
                        R.anim.slide_out_from_left);

        try {
            // The result comes back to that Activity's onActivityResult with requestCode.
            ActivityCompat.startActivityForResult(((Activity)context),
                    intent, requestCode ,activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            Logger2.error(context, "[jdoe][start activity exception] parcel data too large!", e);
        }
    }

    public static void startActivityFade(Context context, Intent intent) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.
                makeCustomAnimation(context,
                        R.anim.fade_in,
                        R.anim.fade_out);

        // Fade in and fade out replace the slide animations; failure handling matches the other
        // helpers.
        try {
            ActivityCompat.startActivity(((Activity) context),
                    intent, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            Logger2.error(context, "[jdoe][start activity exception] parcel data too large!", e);
        }
    }
}
