package com.yy.pushsvc;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvato.core.CoreManager;
import com.yy.mobile.ui.notify.YYPushReceiverProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;


/** Login binds the uid at the push server through PushCore and PushMgr, logout unbinds it; the app keeps the bound uid. */
@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {
    @Test
    public void bindAndUnbindTheUid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> svc = PushHost.start(app);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        CoreManager.getPushCore().setSession(10086L); // what login calls
        PushHost.waitFor(() -> PushServer.isBound(1000, "10086")
                && "10086".equals(prefs.getString(YYPushReceiverProxy.defaultUidKey, null)));

        CoreManager.getPushCore().releaseSession(); // what logout calls
        PushHost.waitFor(() -> !PushServer.isBound(1000, "10086")
                && "0".equals(prefs.getString(YYPushReceiverProxy.defaultUidKey, null)));
        svc.destroy();
    }
}
