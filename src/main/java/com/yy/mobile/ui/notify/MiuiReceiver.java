/*
 * Answers a launcher's message-count query with a badge-update broadcast, reporting the count last
 * set by the app's own update-count broadcast.
 */
package com.yy.mobile.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.util.log.Logger2;

public class MiuiReceiver extends BroadcastReceiver {

    private int messageCount = 0;
    public static final String ACTION_MESSAGE_QUERY = "android.intent.action.APPLICATION_MESSAGE_QUERY";
    public static final String ACTION_UPDATE_MESSAGE_COUNT = "com.duowan.mobile.action.UPDATE_MESSAGE_COUNT";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ACTION_MESSAGE_QUERY)) {

            Intent updateMessageText = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            // Caps the badge at 99, and a count of zero or less sends null text; for example 150
            // shows "99" and 0 clears it.
            int count = messageCount > 99 ? 99 : messageCount;
            updateMessageText
                    .putExtra(
                            "android.intent.extra.update_application_message_text",
                            count > 0 ? String.valueOf(count) : null);

            updateMessageText
                    .putExtra(
                            "android.intent.extra.update_application_component_name",
                            "com.duowan.mobile/com.yy.mobile.ui.splash.SplashActivity");
            context.sendBroadcast(updateMessageText);
            Logger2.i(this, "send brocast" + " count = " + count);
        } else if (intent.getAction().equals(ACTION_UPDATE_MESSAGE_COUNT)) {
            // TOTAL is read as a long with default 0 and narrowed to int.
            messageCount = (int) intent.getLongExtra("TOTAL", 0);
            Logger2.i(this, "yy msg count update total = " + messageCount);
        }

    }

}
