/*
 * Thin wrappers over the system vibrator and notification services. Callers can vibrate for a
 * duration or in a pattern, or post an empty notification that carries only the default sound
 * and/or vibration under a random id.
 */
package com.yy.mobile.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import java.util.Random;

public class NotificationUtils {
    public static final String VOICE_SWITCH_KEY = "voice_switch";
    private static final String VIBRATE_SWITCH_KEY = "vibrate_switch";
    /**
     * Shared across calls; nextInt(Integer.MAX_VALUE) gives a non-negative id below
     * Integer.MAX_VALUE.
     */
    private static final Random NOTICE_ID_RANDOM = new Random();
    
    public static void vibrate(final Context ctx, long milliseconds) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
    
    public static void vibratePattern(final Context ctx, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 replays the pattern from its second entry; -1 plays it once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
    
    public static int notifyDefault(Context ctx) {
        NotificationManager n = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.defaults = Notification.DEFAULT_SOUND;
        // The id is returned so the caller can cancel this notification later.
        int noticeId = NOTICE_ID_RANDOM.nextInt(Integer.MAX_VALUE);
        n.notify(noticeId, notification);
        return noticeId;
    }
    
    public static void notify(Context ctx, boolean active, boolean shake) {
        NotificationManager n = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        // Sound is set only when active, and shake ORs in vibration, so both flags can combine;
        // with neither set, defaults stays 0.
        if (active) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        int noticeId = NOTICE_ID_RANDOM.nextInt(Integer.MAX_VALUE);
        if (shake) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Unlike notifyDefault, the id is not returned, so this notification cannot be cancelled
        // by id.
        n.notify(noticeId, notification);
    }
}
