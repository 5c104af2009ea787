package com.yy.mobile.ui.notify;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.duowan.mobile.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher asks for the badge and gets the unread count; the notification switch is reported as it is. */
@RunWith(RobolectricTestRunner.class)
public class BadgeAndPermissionTest {
    @Test
    public void badgeCountAnswersTheLauncherQuery() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.getInstance().attach(app);
        app.sendBroadcast(new Intent(MiuiReceiver.ACTION_UPDATE_MESSAGE_COUNT).putExtra("TOTAL", 120L));
        app.sendBroadcast(new Intent(MiuiReceiver.ACTION_MESSAGE_QUERY));
        AppHost.settle(200);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.APPLICATION_MESSAGE_UPDATE", update.getAction());
        assertEquals("99", update.getStringExtra("android.intent.extra.update_application_message_text"));
    }

    @Test
    public void notificationSwitchIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(0, NotificationPermissionChecker.getNotificationStatus(app));
        shadowOf(nm).setNotificationsEnabled(true);
        assertEquals(1, NotificationPermissionChecker.getNotificationStatus(app));
    }
}
