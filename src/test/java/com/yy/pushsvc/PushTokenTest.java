package com.yy.pushsvc;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import static org.junit.Assert.assertTrue;

/** P1: the push service logs in to the push server and the token it issues reaches the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Test
    public void tokenFromThePushServerReachesTheAppCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] token = new String[1];
        YYPushToken.getInstance().register(new YYPushToken.IYYPushTokenCallback() {
            @Override
            public void onSuccess(String t) {
                token[0] = t;
            }

            @Override
            public void onFailed(YYPushKitErrorCodes errorCode) {
            }
        });
        ServiceController<PushService> svc = PushHost.start(app);
        PushHost.waitFor(() -> token[0] != null);
        assertTrue(token[0] + " not in " + PushServer.tokens(), PushServer.tokens().contains(token[0]));
        svc.destroy();
    }
}
