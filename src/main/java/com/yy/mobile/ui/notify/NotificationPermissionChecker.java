package com.yy.mobile.ui.notify;

import android.content.Context;

/** The notification switch under the name NotifyCenter uses; see NotifyUtils. */
public class NotificationPermissionChecker {
    public static int getNotificationStatus(Context context) {
        return NotifyUtils.isNotificationEnabled(context);
    }
}
