package com.yy.pushsvc;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.ui.notify.NotifyExtras;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.pushsvc.services.RemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message the push server sends is stored (so a second copy is dropped), handed to the app as
 * its notice broadcast, shown as a system notification, and a tap opens the splash with the message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static Intent notice(Application app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (NotifyExtras.ACTION_NOTIFY.equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void messageFromThePushServerReachesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> svc = PushHost.start(app);
        String payload = "{\"type\":1,\"skiptype\":0,\"pushId\":3775,\"pushTitle\":\"Live now\","
                + "\"pushtext\":\"The anchor is live\",\"skiplink\":\"garvato://Channel/Live/1/2\"}";
        assertEquals(1, PushServer.push(1000, null, "Live now", "The anchor is live", payload.getBytes("UTF-8")));
        PushHost.waitFor(() -> notice(app) != null);

        Intent notice = notice(app);
        NotifyInfo info = (NotifyInfo) notice.getSerializableExtra("payload");
        assertEquals(3775, info.pushId);
        assertEquals("garvato://Channel/Live/1/2", info.skiplink);
        assertFalse(svc.get().getDB().checkMsgValidity(notice.getLongExtra("MsgID", 0)));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushHost.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.yy.mobile.ui.splash.SplashActivity", opened.getComponent().getClassName());
        assertEquals(3775, ((NotifyInfo) opened.getSerializableExtra("info")).pushId);
        svc.destroy();
    }

    @Test
    public void eachNotificationOpensWithItsOwnMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteService remote = Robolectric.buildService(RemoteService.class).create().get();
        for (String message : new String[]{"first", "second"}) {
            remote.onStartCommand(new Intent().putExtra("PushNotificationCmdType", "PushNotificationCmdStartActivity")
                    .putExtra("PushNotificationArgTitle", message).putExtra("PushNotificationArgText", message)
                    .putExtra("PushNotificationArgPkgName", app.getPackageName())
                    .putExtra("PushNotificationArgActivity", "com.yy.mobile.ui.splash.SplashActivity")
                    .putExtra("PushNotificationArgPayload", message.getBytes("UTF-8"))
                    .putExtra("PushNotificationExtraIntent", new Intent()), 0, 1);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(1).contentIntent.send(); // the first one, tapped after the second came
        Intent tapped = shadowOf(app).getNextStartedService();
        assertEquals("first", new String(tapped.getByteArrayExtra("NotificationPayload"), "UTF-8"));
    }
}
