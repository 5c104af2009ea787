/*
 * Runs short-lived notification work, chosen by which extra the starting intent carries. Extras
 * are checked in this order: "PushNotificationRealIntent", then "PushNotificationCmdType", then
 * "PushMessageType". The first is a notification click: it broadcasts the click and then launches
 * the stored intent. The second posts a notification through PushNotificationCreator and then
 * broadcasts that it arrived. The third forwards custom messages as a broadcast. Every broadcast
 * is limited to this app's package, and its action comes from the app key. Each matched branch
 * ends with stopSelf.
 */
package com.yy.pushsvc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushNotificationCreator;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class RemoteService extends Service {
    /**
     * Built in onCreate and used only by the notification-command branch of onStartCommand.
     */
    private PushNotificationCreator mNotificationCreator = null;

    public RemoteService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service only works through start requests; it cannot be bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        mNotificationCreator = new PushNotificationCreator(getApplicationContext());
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        PushLog.inst().log("Notification test remote service onStartCommand");
        // The click branch is tested first. An intent that carries both a real intent and a
        // command type is therefore treated only as a click.
        if (intent != null && intent.hasExtra("PushNotificationRealIntent")) {
            PushLog.inst().log("Notification test remote service onStartCommand has real intent");
            Intent pendingIntent = (Intent)
                    intent.getParcelableExtra("PushNotificationExtraIntent");
            if (pendingIntent != null) {
                long msgID = pendingIntent.getLongExtra("PushNotificationMsgID", -1);
                // A missing id reads as -1. In that case neither the broadcast nor the activity
                // launch happens, but the service still stops.
                if (msgID != -1) {
                    // broadcast that the notification was clicked
                    Intent i = new Intent();
                    // The package restriction keeps the broadcast inside this app.
                    i.setPackage(getApplicationContext().getPackageName());
                    i.putExtra("PushBroadcastType", "ClickedNotificationMsgID");
                    i.putExtra("MsgID", msgID);
                    // The action is built the same way as in the two broadcast helpers below, so
                    // one receiver action matches all three broadcast types.
                    i.setAction(CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(getApplicationContext())));

                    // The payload is copied only when the outer intent has one.
                    byte[] payload = intent.getByteArrayExtra("NotificationPayload");
                    if (payload != null) {
                        i.putExtra("NotificationPayload", payload);
                    }
                    // The click broadcast is sent before the activity starts.
                    sendBroadcast(i);

                    // start the real intent of the notification
                    int appkey = pendingIntent.getIntExtra("AppKey", -1);
                    String pkgName = pendingIntent.getStringExtra("PushNotificationPushSvcPkgName");
                    // The launch target is read from the outer intent, not from the nested one.
                    Intent returnIntent = (Intent) intent.getParcelableExtra("PushNotificationRealIntent");
                    if (returnIntent != null) {
                        startActivity(returnIntent);
                    }
                }
            }

            // The service stops whether or not a click was processed.
            stopSelf();
        } else if (intent != null && intent.hasExtra("PushNotificationCmdType")) {
            String ntfType = intent.getStringExtra("PushNotificationCmdType");
            Intent extraIntent = (Intent) intent.getParcelableExtra("PushNotificationExtraIntent");
            PushLog.inst().log("Notification test remote service onStartCommand has intent ntfType="
                    + ntfType + ", intent=" + intent.toString());

            // All four command types require title, text and the extra intent. The ticker and
            // payload may be missing. Each type adds its own required fields.
            if (ntfType.equals("PushNotificationCmdOnly")) { //没有redirect intent的通知
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                long msgID = intent.getLongExtra("PushNotificationMsgID", -1);

                byte[] payload = intent.getByteArrayExtra("PushNotificationArgPayload");
                // Invalid arguments are only logged. No notification is posted and no arrival
                // broadcast goes out.
                if (StringUtil.isNullOrEmpty(title) || StringUtil.isNullOrEmpty(text) || extraIntent == null) {
                    PushLog.inst().log("RemoteService.onStartCommand arg invalid PUSH_NOTIFICAION_CMD_ONLY");
                } else {
                    mNotificationCreator.sendNotificationOnly(ticker, title, text, payload, extraIntent);
                    // The arrival broadcast follows the creator call, so it is sent only after the
                    // post returns without throwing.
                    sendBroadcastWhenNotificationIsSended(msgID, payload);
                }
            } else if (ntfType.equals("PushNotificationCmdStartActivity")) {
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                String activityName = intent.getStringExtra("PushNotificationArgActivity");
                String pkgName = intent.getStringExtra("PushNotificationArgPkgName");
                byte[] payload = intent.getByteArrayExtra("PushNotificationArgPayload");
                long msgID = intent.getLongExtra("PushNotificationMsgID", -1);

                // Starting an activity also needs both the activity name and the package name.
                if (StringUtil.isNullOrEmpty(title) || StringUtil.isNullOrEmpty(text)
                        || StringUtil.isNullOrEmpty(activityName) || StringUtil.isNullOrEmpty(pkgName)
                        || extraIntent == null) {
                    PushLog.inst().log("RemoteService.onStartCommand arg invalid PUSH_NOTIFICAION_CMD_START_ACTIVITY");
                } else {
                    mNotificationCreator.sendNotificationToStartActivity(ticker, title, text, pkgName, activityName, payload, extraIntent);
                    sendBroadcastWhenNotificationIsSended(msgID, payload);
                }
            } else if (ntfType.equals("PushNotificationCmdStartApp")) {
                PushLog.inst().log("Notification test remote service onStartCommand to start app");
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                String pkgName = intent.getStringExtra("PushNotificationArgPkgName");
                byte[] payload = intent.getByteArrayExtra("PushNotificationArgPayload");
                long msgID = intent.getLongExtra("PushNotificationMsgID", -1);

                // Starting an app needs the package name but no activity name.
                if (StringUtil.isNullOrEmpty(title) || StringUtil.isNullOrEmpty(text)
                        || StringUtil.isNullOrEmpty(pkgName) || extraIntent == null) {
                    PushLog.inst().log("RemoteService.onStartCommand arg invalid PUSH_NOTIFICAION_CMD_START_APP");
                } else {
                    mNotificationCreator.sendNotificationToStartApp(ticker, title, text, pkgName, payload, extraIntent);
                    sendBroadcastWhenNotificationIsSended(msgID, payload);
                }
            } else if (ntfType.equals("PushNotificationCmdOpenURL")) {
                String ticker = intent.getStringExtra("PushNotificationArgTicker");
                String title = intent.getStringExtra("PushNotificationArgTitle");
                String text = intent.getStringExtra("PushNotificationArgText");
                String url = intent.getStringExtra("PushNotificationArgURL");
                long msgID = intent.getLongExtra("PushNotificationMsgID", -1);
                byte[] payload = intent.getByteArrayExtra("PushNotificationArgPayload");
                // The URL is also required. Note that the creator takes it as its first argument.
                if (StringUtil.isNullOrEmpty(title) || StringUtil.isNullOrEmpty(text) ||
                        StringUtil.isNullOrEmpty(url) || extraIntent == null) {
                    PushLog.inst().log("RemoteService.onStartCommand arg invalid PUSH_NOTIFICAION_CMD_OPEN_URL");
                } else {
                    mNotificationCreator.sendNotificationToOpenURL(url, ticker, title, text, payload, extraIntent);
                    sendBroadcastWhenNotificationIsSended(msgID, payload);
                }
            }

            // An unrecognised command type does nothing, but the service still stops.
            stopSelf();
        } else if (intent != null && intent.hasExtra("PushMessageType")) {
            String msgType = intent.getStringExtra("PushMessageType");
            PushLog.inst().log("RemoteService.onStartCommand has intent msgType="
                    + msgType + ", intent=" + intent.toString());
            // Only "PushCustomMessage" is forwarded. Any other message type is logged and dropped.
            if (msgType != null) {
                if (msgType.equals("PushCustomMessage")) {
                    sendBroadcastToMyReceiver(intent);
                }
            }

            stopSelf();
        }

        // A null intent, or one with none of the three extras, matches no branch. The service is
        // then left running, and START_NOT_STICKY is returned.
        return START_NOT_STICKY;
    }

    /**
     * Sends a "NotificationArrived" broadcast. msgID may be -1 when the command intent had no id,
     * and it is sent unchanged.
     */
    private final void sendBroadcastWhenNotificationIsSended(long msgID, byte[] payload) {
        Intent i = new Intent(CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(getApplicationContext())));
        i.setPackage(getApplicationContext().getPackageName());
        i.putExtra("PushBroadcastType", "NotificationArrived");
        i.putExtra("MsgID", msgID);
        if (payload != null) {
            i.putExtra("NotificationPayload", payload);
        }
        getApplicationContext().sendBroadcast(i);

    }

    private final void sendBroadcastToMyReceiver(Intent extra) {
        PushLog.inst().log("RemoteService.sendBroadcastToMyReceiver pkg name="
                + getPackageName() + ", action="
                + CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(getApplicationContext())));
        Intent i = new Intent(CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(getApplicationContext())));
        // Every extra of the incoming intent is copied, including "PushMessageType", so receivers
        // see the original fields.
        i.putExtras(extra);
        i.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(i);
    }
}
