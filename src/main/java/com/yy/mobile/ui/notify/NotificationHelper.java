package com.yy.mobile.ui.notify;

import android.content.Context;

/** The notification switch under the name YYPushReceiver uses; see NotifyUtils. */
public class NotificationHelper {
    public static int isNotificationEnabled(Context context) {
        return NotifyUtils.isNotificationEnabled(context);
    }
}
