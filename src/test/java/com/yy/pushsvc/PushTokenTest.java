package com.yy.pushsvc;

import android.app.Application;

import com.yy.mobile.host.GarvaToApp;
import com.yy.mobile.util.pref.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import static org.junit.Assert.assertTrue;

/**
 * The Application registers for the push token; the push service logs in to the push server and
 * the token it issues reaches the Application's callback, which stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Test
    public void tokenFromThePushServerReachesTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> svc = PushHost.start(app);
        PushHost.waitFor(() -> PrefStore.getInstance().getString(GarvaToApp.PUSH_NEW_TOKEN_TAG) != null);
        String token = PrefStore.getInstance().getString(GarvaToApp.PUSH_NEW_TOKEN_TAG);
        assertTrue(token + " not in " + PushServer.tokens(), PushServer.tokens().contains(token));
        svc.destroy();
    }
}
