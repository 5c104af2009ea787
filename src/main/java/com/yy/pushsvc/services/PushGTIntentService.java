/*
 * Receives callbacks from the Getui SDK and routes two of them into this push library. When a
 * client id arrives, it is handed to NotificationDispatcher as the "GeTui" token, and the
 * registration is recorded as successful in TokenRegisterState. Pass-through messages become a
 * UTF-less byte-to-string payload and go to the same dispatcher as a clicked-notification message.
 * The pid, online-state and command-result callbacks have empty bodies.
 */
package com.yy.pushsvc.services;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;

/**
 * 接收来自个推的消息:
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执
 */
public class PushGTIntentService extends GTIntentService {

    private static final String TAG = "PushGTIntentService";

    /**
     * 获取当前sdk服务pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) { // 接收 cid
        PushLog.inst().log("PushGTIntentService, onReceiveClientId: clientId = " + clientId);
        // The token is dispatched before its registration state is recorded. The success flag is
        // true, and "600" is passed as the last argument.
        NotificationDispatcher.getInstance().dispatcherToken(context, "GeTui", clientId);
        TokenRegisterState.getInstance().addRegisterTokenState(context,"GeTui",true,null,null, "600");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) { // 透传消息
        // A null payload becomes an empty string. The bytes are decoded with the platform default
        // charset.
        String data = new String(msg.getPayload() == null ? "".getBytes() : msg.getPayload());
        PushLog.inst().log("PushGTIntentService.onReceiveMessageData: msg = " + new String(msg.getPayload() == null ? "".getBytes() : msg.getPayload()));
        // The text goes out tagged "ClickedNotificationMsgID" and source "GeTui", the same way a
        // clicked notification is reported.
        NotificationDispatcher.getInstance().dispatcherNotification(context, "ClickedNotificationMsgID", "GeTui", data);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

}
