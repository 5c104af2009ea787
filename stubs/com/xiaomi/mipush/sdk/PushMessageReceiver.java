// Stand-in for the Xiaomi push SDK's receiver base: it turns the SDK's broadcast (action
// MiPushClient.ACTION_RECEIVE_MESSAGE) into the callbacks the app's receiver implements.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("command".equals(type)) {
            ArrayList<String> args = intent.getStringArrayListExtra("arguments");
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"), args,
                    intent.getLongExtra("resultCode", -1), intent.getStringExtra("reason")));
        } else if ("passThrough".equals(type)) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
        } else if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent.getStringExtra("content")));
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }
}
