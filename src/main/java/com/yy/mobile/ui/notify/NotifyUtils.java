package com.yy.mobile.ui.notify;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 系统通知开关.
 */
public class NotifyUtils {
    /** 1 when the app's notifications are enabled in the system settings, else 0. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }
}
