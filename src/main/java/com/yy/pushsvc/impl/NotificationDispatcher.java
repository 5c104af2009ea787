/*
 * Singleton that turns messages, notifications and tokens received from a push channel into
 * broadcasts limited to this app's package. The String overloads parse JSON and delegate to the
 * JSONObject overloads; only the String overloads are synchronized. Message intents carry MsgType,
 * payload and MsgID. Notification intents carry PushBroadcastType, NotificationPayload and MsgID.
 * Tokens fan out to up to three receivers.
 */
package com.yy.pushsvc.impl;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDispatcher {

    private static final NotificationDispatcher ourInstance = new NotificationDispatcher();

    public static NotificationDispatcher getInstance() {
        return ourInstance;
    }

    private NotificationDispatcher() {
    }

    /**
     * Returns false when msgInfo is not valid JSON or when the delegate fails; true only once the
     * broadcast has been sent.
     */
    public synchronized boolean dispactherMsg(Context context, String msgType, String msgInfo) {
        try {
            return dispactherMsg(context, msgType, new JSONObject(msgInfo));
        } catch (JSONException e) {
            PushLog.inst().log("dispatcher msg (" + msgInfo + ") error: " + StringUtil.exception2String(e));
        }

        return false;
    }
    public boolean dispactherMsg(Context context, String msgType, JSONObject msgJson) {
        try {
                // getLong and getString throw when a key is missing, so a JSON object without
                // "msgid" or "payload" is logged and returns false. For example,
                // {"msgid":7,"payload":"x"} yields MsgID 7 and payload bytes for "x".
                long msgId = msgJson.getLong("msgid");

                String payload = msgJson.getString("payload");

                PushLog.inst().log("NotificationDispatcher.dispactherMsg from json msgid=" + msgId + ", msgtype = " + msgType);

                // The intent action is the app-key string derived from this app's key, and the
                // receiver listens on it.
                String str = CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(context.getApplicationContext()));

                Intent intentMsg = new Intent(str);
                intentMsg.putExtra("MsgType", msgType);
                // The payload crosses as bytes in the default charset and is read back as a byte
                // array by the receiver.
                intentMsg.putExtra("payload", payload.getBytes());
                intentMsg.putExtra("MsgID", msgId);
                intentMsg.setPackage(context.getApplicationContext().getPackageName());
                context.sendBroadcast(intentMsg);

                return true;

        } catch (JSONException e) {
            PushLog.inst().log("dispatcher msg (" + msgJson.toString() + ") error: " + StringUtil.exception2String(e));
        }

        return false;
    }

    public synchronized void dispatcherNotification(Context context, String notificationType, String msgType, String msgInfo) {
        
        try {
            dispatcherNotification(context, notificationType, msgType, new JSONObject(msgInfo));
            
        } catch (JSONException e) {
            PushLog.inst().log("dispatcher notification (" + msgInfo + ") error: " + StringUtil.exception2String(e));
        }
    }

    public void dispatcherNotification(Context context, String notificationType, String msgType, JSONObject msgJson) {
        try {
            // Unlike dispactherMsg, a missing "msgid" or "payload" here sends nothing and logs
            // nothing.
            if (msgJson.has("msgid")) {
                long msgId = msgJson.getLong("msgid");

                if (msgJson.has("payload")) {
                    String payload = msgJson.getString("payload");

                    PushLog.inst().log("NotificationDispatcher.dispatcherNotification from json msgid=" + msgId + " broadcast type = " + notificationType + ", msgtype = " + msgType);

                    String str = CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(context.getApplicationContext()));

                    Intent in = new Intent(str);
                    // The receiver acts on "ClickedNotificationMsgID" and "NotificationArrived";
                    // any other value is only logged there as unrecognized.
                    in.putExtra("PushBroadcastType", notificationType);
                    in.putExtra("NotificationPayload", payload.getBytes());
                    in.putExtra("MsgID", msgId);
                    in.setPackage(context.getApplicationContext().getPackageName());
                    context.sendBroadcast(in);
                }
            }
        } catch (JSONException e) {
            PushLog.inst().log("dispatcher msg (" + msgJson.toString() + ") error: " + StringUtil.exception2String(e));
        }
    }

    /**
     * Sends the same token under the same keys, first to the app receiver and then to the push
     * service process action, and for some types also to PushMgr's token receiver.
     */
    public synchronized void dispatcherToken(Context context, String type, String msgInfo) {

        PushLog.inst().log("NotificationDispatcher.dispatcherToken, token from " + type);

        String str = CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(context.getApplicationContext()));

        Intent intent = new Intent(str);
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("token_key_v1", msgInfo.getBytes());
        intent.putExtra("RealTokenType", type);
        context.sendBroadcast(intent);

        //和Pushservice交互的广播
        Intent pushServiceIntent = new Intent(CommonHelper.getPushServiceProcessAction(AppPackageUtil.getAppKey(context.getApplicationContext())));
        pushServiceIntent.setPackage(context.getApplicationContext().getPackageName());
        pushServiceIntent.putExtra("token_key_v1", msgInfo.getBytes());
        pushServiceIntent.putExtra("RealTokenType", type);
        context.sendBroadcast(pushServiceIntent);

        //发送至pushmgr的广播
        if (!type.equals("GeTui") && !type.equals("Umeng") && !type.equals("yypush")) {
            Intent pushMgrIntent = new Intent(CommonHelper.getPushMgrTokenReceiverAction());
            pushMgrIntent.setPackage(context.getApplicationContext().getPackageName());
            pushMgrIntent.putExtra("ThirdPartyToken", msgInfo.getBytes());
            if (type.equals("Xiaomi")) {
                pushMgrIntent.putExtra("newtoken", ("xiaomi:" + msgInfo).getBytes());

            }
            else if (type.equals("HUAWEI")) {
                pushMgrIntent.putExtra("newtoken", ("huawei:" + msgInfo).getBytes());

            }
            context.sendBroadcast(pushMgrIntent);
        }
    }

    /**
     * Sends nothing; only the String overload broadcasts tokens.
     */
    public void dispatcherToken(Context context, String type, JSONObject msgJson) {
    }

}
