package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.config.AppConfig;

/**
 * 推送相关的广播与开关. ACTION_NOTIFY is the ordered broadcast YYPushReceiverProxy sends with a push
 * message (package name + ".push.receiver.msg"); the IM count is reset through the same action.
 */
public class NotifyExtras {
    public static final String ACTION_NOTIFY = "com.duowan.mobile.push.receiver.msg";
    public static final String ACTION_IM_COUNT = ACTION_NOTIFY;
    /** An IM push carrying this extra is shown in the app even in the background. */
    public static final String EXTRA_NOTIFY_KEY = "NotifyKey";

    private static final NotifyExtras instance = new NotifyExtras();
    private volatile boolean huaweiPush;

    public static NotifyExtras getInstance() {
        return instance;
    }

    public void setHuaweiPush(boolean huaweiPush) {
        this.huaweiPush = huaweiPush;
    }

    /** Clears the IM count that the system notifications keep (ordered broadcast, RevertImCount). */
    public void revertImCount() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_IM_COUNT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("RevertImCount", true);
        context.sendOrderedBroadcast(intent, null);
    }
}
