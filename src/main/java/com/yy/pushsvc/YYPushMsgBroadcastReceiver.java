/*
 * Receives the app's own push broadcasts and turns them into calls on overridable hooks that a
 * subclass fills in. onReceive sets up the database helper, file helper and log, then checks the
 * intent's extras in a fixed order: pushed messages, tokens, bind and unbind results, tag results,
 * device-info reports, and notification clicks and arrivals. One intent can trigger several hooks.
 * Messages of type "yypush" are acknowledged and delivered at once. Messages from any other
 * channel are delivered only if PushMgr accepts their MsgID, so a copy already handled through
 * another channel is dropped. The message, notification and token intents built by
 * NotificationDispatcher are among those read here.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.impl.SerializableHashMap;
import com.yy.pushsvc.report.PushTokenState;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

public class YYPushMsgBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "YYPushMsgBroadcastReceiver";

    /**
     * Created lazily on the first onReceive and then reused; its only role in this class is the
     * non-null check that gates message handling.
     */
    private PushDBHelper m_db = null;

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Set by every branch that recognizes the intent; it is read only at the end, to log
        // intents that matched nothing.
        boolean isMsgProcessed = false;

        if (m_db == null) {
            m_db = new PushDBHelper(context);
        }

        // Must run before initLog, which asks PushFileHelper for the log config file path.
        PushFileHelper.instance().init(context.getApplicationContext());

        initLog(context.getApplicationContext());

        if (intent.hasExtra("payload")) {

            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contens payload.");

            if (m_db != null) {

                if (intent.hasExtra("MsgType")) {

                    // Own-channel messages skip the duplicate check below, because that check runs
                    // only when MsgType is not "yypush".
                    if (intent.getStringExtra("MsgType").equals("yypush")) {
                        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from yy");
                        
                        isMsgProcessed = true;

                        // The receipt is broadcast to the push service and reported to PushMgr
                        // before the subclass hook runs.
                        sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));

                        onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);

                        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");

                    } else if (intent.getStringExtra("MsgType").equals("Xiaomi")) {
                        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from xiaomi");

                    } else if (intent.getStringExtra("MsgType").equals("HUAWEI")) {
                        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from huawei");

                    } else if (intent.getStringExtra("MsgType").equals("Umeng")) {
                        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive get message from umeng");

                    }

                    // For other channels a MsgID extra is required; without it the message is only
                    // logged and never reaches onPushMessageReceived.
                    if (intent.hasExtra("MsgID")) {

                        if (!intent.getStringExtra("MsgType").equals("yypush")) {
                            //检查msgid是否有效，若此消息已由其他通道处理过，直接丢弃
                            if (PushMgr.getInstace().checkValidMsgId(intent.getLongExtra("MsgID", 0))) {

                                isMsgProcessed = true;

                                sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));

                                onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);

                                // After delivery the payload and id are handed to PushMgr with the
                                // flag true.
                                PushMgr.getInstace().recordMsg(intent.getByteArrayExtra("payload"), intent.getLongExtra("MsgID", 0), true);

                                PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent app finish handling");

                            } else {

                                PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intercept the same msgid message");

                            }

                        }
                    }

                } else {
                    PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent has no MsgType!");

                }
            }
        }

        //fetch real token and tokentype from extras
        if (intent.hasExtra("token_key_v1")) {

            byte[] object = intent.getByteArrayExtra("token_key_v1");
            String token_type = intent.getStringExtra("RealTokenType");
            if (object == null || token_type == null) {

                PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive invalid token or push type or token type");
                // Returning here also skips the bind, tag, device-info and notification checks
                // further down for this intent.
                return;
            }

            //到此说明是第三方通道token
            if (!token_type.equals("yypush")) {

                // Only third-party tokens go to PushTokenState; a "yypush" token is not added
                // there.
                PushTokenState.getInstance().addThridpartToken(token_type, new String(object));

            }

            isMsgProcessed = true;

            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains token, token=" + ((object == null) ? "null" : new String(object)) + ", tokentype = " + token_type);

            // isThirdToken is true for every type except "yypush", matching the check above.
            onTokenReceived(token_type, object, !token_type.equals("yypush"), context);

            //yypush token：若回调尚未使用过，则通过回调通知token
            if (token_type.equals("yypush")) {
                //如果检测到不在push service的进程
                if (!PushMgr.inPushServiceProcess(context)) {
                    // The callback fires at most once while PushMgr's use flag stays set: for
                    // example, a first "yypush" token calls onSuccess and sets the flag, so a
                    // second token only reaches onTokenReceived. Inside the push service process
                    // it is never called.
                    if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null && PushMgr.getInstace().getIsUseCallback() != true) {
                        PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive, call IYYPushTokenCallback.onSuccess, token = " + new String(object));
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(new String(object));
                        PushMgr.getInstace().setIsUseCallback();
                    }
                }
            }
        }

        if (intent.hasExtra("RegPushAppRes")) {
            isMsgProcessed = true;
            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains reg push app res.");
            // The "account" extra is passed through as the alias argument of the hook.
            onAppBindRes(intent.getIntExtra("RegPushAppRes", -1),intent.getStringExtra("account"), context);
        }

        if (intent.hasExtra("UnregPushAppRes")) {
            isMsgProcessed = true;
            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains unreg push app res.");
            onAppUnbindRes(intent.getIntExtra("UnregPushAppRes", -1),intent.getStringExtra("account"), context);
        }

        if (intent.hasExtra("SetTagRes")) {
            isMsgProcessed = true;
            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains set tag res.");
            onSetTagRes(intent.getIntExtra("SetTagRes",-1), context);
        }

        if (intent.hasExtra("DelTagRes")) {
            isMsgProcessed = true;
            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains del tag res.");
            onDelTagRes(intent.getIntExtra("DelTagRes", -1), context);
        }

        if (intent.hasExtra("PushDeviceInfoRes")) {

            isMsgProcessed = true;
            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive intent contains push deviceinfo res.");

            // The report type is matched with the "map" extra, which must be a
            // SerializableHashMap; its inner map goes to PushTokenState.finishedReport.
            int type = intent.getIntExtra("PushDeviceInfoRes", -1);

            SerializableHashMap serializableHashMap = (SerializableHashMap) intent.getExtras().get("map");
            Map info = serializableHashMap.getMap();

            PushTokenState.getInstance().finishedReport(info, type);

            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive, mapinfo size = " + info.size());
        }

        //处理通知点击和通知到达的广播
        String intentAction = intent.getStringExtra("PushBroadcastType");
        if (intentAction != null) {
            if (intentAction.equals("ClickedNotificationMsgID")) {

                isMsgProcessed = true;
                // MsgID defaults to -1 here, whereas the payload branch above uses 0.
                long msgId = intent.getLongExtra("MsgID", -1);
                // NotificationPayload holds the bytes that
                // NotificationDispatcher.dispatcherNotification took from the JSON "payload"
                // string.
                byte[] payload = intent.getByteArrayExtra("NotificationPayload");

                PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive notification is clicked=" + msgId);

                onNotificationClicked(msgId, payload, context);

            } else if (intentAction.equals("NotificationArrived")) {

                isMsgProcessed = true;
                long msgId = intent.getLongExtra("MsgID", -1);
                byte[] payload = intent.getByteArrayExtra("NotificationPayload");

                PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive notification is arrived=" + msgId);
                onNotificationArrived(msgId, payload, context);
            }
        }

        if (isMsgProcessed == false) {
            PushLog.inst().log("YYPushMsgBroadcastReceiver.onReceive received invalid msg, intent action=" + ((intent == null) ? "null" : intent.getAction()));
        }
    }

    /**
     * Sends an "AppMsgReceived" broadcast, limited to this app's package, to the push service
     * action derived from the app key, then tells PushMgr locally that the id was received.
     */
    private final void sendMsgReceivedToPushService(Context context, long msgId) {
        Intent intent = new Intent();
        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("PushBroadcastType", "AppMsgReceived");
        intent.putExtra("MsgID", msgId);
        intent.setAction(CommonHelper.getPushServiceAction(AppPackageUtil.getAppKey(context.getApplicationContext())));
        context.getApplicationContext().sendBroadcast(intent);
        
        PushMgr.getInstace().onMsgReceived(msgId);
    }

    /**
     * Runs only while the log is not yet created. The first line of the config file, if present,
     * becomes the log directory; init runs whenever the file exists. Any exception is ignored, so
     * onReceive goes on either way.
     */
    private final void initLog(Context context) {

        boolean isLogCreated = PushLog.inst().isLogCreated();
        
        try {

            if (!isLogCreated) {
                String path = PushFileHelper.instance().getPushLogConfigFilePath();

                Log.i(TAG, "YYPushMsgBroadcastReceiver.initLog log path=" + path);

                File logConfig = new File(path);
                if (!logConfig.exists()) {
                    Log.i(TAG, "YYPushMsgBroadcastReceiver.initLog log file not exist");
                } else {

                    BufferedReader bufferedReader = new BufferedReader(new FileReader(logConfig));

                    String logFilePath;
                    try {
                        logFilePath = bufferedReader.readLine();
                    } finally {
                        bufferedReader.close();
                    }
                    
                    if (logFilePath != null) {
                        PushLog.inst().setupLogDir(logFilePath);
                    }

                    PushLog.inst().init(context);
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * This hook and the ones after it are empty here; a subclass overrides those it needs. nRes is
     * -1 when the extra holds no int.
     */
    public void onAppBindRes(int nRes, String alias, Context context) {
    }

    public void onAppUnbindRes(int nRes, String alias, Context context) {
    }

    /**
     * For messages from NotificationDispatcher, payload is the JSON "payload" string encoded with
     * the default charset.
     */
    public void onPushMessageReceived(long msgID, byte[] payload, Context context) {

    }

    public void onNotificationClicked(long msgID, byte[] payload, Context context) {
    }

    /**
     * token holds the raw bytes of the token string, and tokenType is the RealTokenType extra.
     */
    public void onTokenReceived(String tokenType, byte[] token, boolean isThirdToken, Context context) {
    }

    public void onNotificationArrived(long msgID, byte[] payload, Context context) {
    }

    public void onSetTagRes(int res, Context context) {
    }

    public void onDelTagRes(int res, Context context) {
    }
}
