package com.yy.pushsvc;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.mobile.ui.notify.YYPushReceiverProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import static org.junit.Assert.assertTrue;

/** P2: login binds the uid at the push server through PushMgr, logout unbinds it; the app keeps the bound uid. */
@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {
    @Test
    public void bindAndUnbindTheUid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> svc = PushHost.start(app);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertTrue(PushMgr.getInstace().appBind("10086"));
        PushHost.waitFor(() -> PushServer.isBound(1000, "10086")
                && "10086".equals(prefs.getString(YYPushReceiverProxy.defaultUidKey, null)));

        assertTrue(PushMgr.getInstace().appUnbind("10086"));
        PushHost.waitFor(() -> !PushServer.isBound(1000, "10086")
                && "0".equals(prefs.getString(YYPushReceiverProxy.defaultUidKey, null)));
        svc.destroy();
    }
}
