// Stand-in for the Xiaomi push SDK's client. There is no Xiaomi push service here: registering answers
// the app's receiver with a failed "register" command.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    /** The result code of a command the service could not run. */
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    public static void registerPush(Context context, String appID, String appKey) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("type", "command");
        intent.putExtra("command", COMMAND_REGISTER);
        intent.putExtra("resultCode", ERROR_SERVICE_UNAVAILABLE);
        intent.putExtra("reason", "Xiaomi push service not available");
        context.sendBroadcast(intent);
    }

    public static void resumePush(Context context, String category) {
    }
}
