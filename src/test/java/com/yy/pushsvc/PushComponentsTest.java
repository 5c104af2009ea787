package com.yy.pushsvc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.duowan.mobile.AppHost;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.pushsvc.impl.KeepAliveActivity;
import com.yy.pushsvc.receiver.BootupReceiver;
import com.yy.pushsvc.receiver.LocalPushProcessBroadcastReceiver;
import com.yy.pushsvc.receiver.PushSvcReceiver;
import com.yy.pushsvc.services.GeTuiService;
import com.yy.pushsvc.services.PushGTIntentService;
import com.yy.pushsvc.services.RemoteService;
import com.yy.pushsvc.thirdparty.PushHuaweiPushReceiver;
import com.yy.pushsvc.thirdparty.PushXiaomiPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's receivers, services and activity are declared; boot starts the push service; a tap on a
 * vendor's notification opens the splash with its message, which hands it on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushComponentsTest {
    private static List<String> receivers(PackageManager pm, String action) {
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(action).setPackage("com.duowan.mobile"), 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void componentsAreDeclaredAndBootStartsThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertTrue(receivers(pm, Intent.ACTION_BOOT_COMPLETED).contains(BootupReceiver.class.getName()));
        assertTrue(receivers(pm, Intent.ACTION_USER_PRESENT).contains(PushSvcReceiver.class.getName()));
        assertTrue(receivers(pm, "com.yy.pushsvc.WakeUpBroadcast").contains(BootupReceiver.class.getName()));
        assertTrue(receivers(pm, "com.yy.pushsrv.process.1000").contains(LocalPushProcessBroadcastReceiver.class.getName()));
        assertTrue(receivers(pm, "com.xiaomi.mipush.RECEIVE_MESSAGE").contains(PushXiaomiPushReceiver.class.getName()));
        assertTrue(receivers(pm, "com.huawei.android.push.intent.REGISTRATION").contains(PushHuaweiPushReceiver.class.getName()));
        for (Class<?> service : new Class<?>[]{PushService.class, RemoteService.class, GeTuiService.class,
                PushGTIntentService.class, JobSchedulerService.class}) {
            assertNotNull(pm.getServiceInfo(new ComponentName(app, service), 0));
        }
        assertEquals("android.permission.BIND_JOB_SERVICE",
                pm.getServiceInfo(new ComponentName(app, JobSchedulerService.class), 0).permission);
        assertNotNull(pm.getActivityInfo(new ComponentName(app, KeepAliveActivity.class), 0));

        PushMgr.mIntance = null;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean pushServiceStarted = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            pushServiceStarted |= PushService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(pushServiceStarted);
    }

    @Test
    public void vendorNotificationTapOpensTheSplashWithItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startServers();
        String payload = "{\"type\":1,\"pushId\":55,\"skiplink\":\"garvato://Channel/Live/1/2\"}";
        String content = new org.json.JSONObject().put("msgid", 7).put("payload", payload).toString();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", "clicked").putExtra("content", content));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent splash = AppHost.nextStartedActivity();
        assertEquals("com.yy.mobile.ui.splash.SplashActivity", splash.getComponent().getClassName());
        assertNull(AppHost.nextStartedActivity());
        NotifyInfo info = (NotifyInfo) splash.getSerializableExtra("info");
        assertEquals(55, info.pushId);
        assertTrue(info.pushFromThird);

        AppHost.open(splash);
        AppHost.settle(3000);
        Intent main = null;
        for (Intent next; (next = AppHost.nextStartedActivity()) != null; ) {
            main = "com.yy.mobile.ui.home.MainActivity".equals(next.getComponent().getClassName()) ? next : main;
        }
        assertEquals("garvato://Channel/Live/1/2", ((NotifyInfo) main.getSerializableExtra("info")).skiplink);
    }
}
