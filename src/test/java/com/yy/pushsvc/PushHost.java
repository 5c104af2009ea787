package com.yy.pushsvc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.pushsvc.sm.StateConnected;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the push SDK on the host the way Android would: the SDK's client starts fresh (a new process),
 * the unlock broadcast makes PushSvcReceiver start and bind PushService, and the service links to the
 * replacement push server through the native link.
 */
public final class PushHost {
    private PushHost() {
    }

    public static ServiceController<PushService> start(Application app) throws Exception {
        AppHost.startServers();
        PushServer.start(); // the push setting is JVM-wide: point it at this sandbox's push server again
        PushMgr.mIntance = null;
        ServiceController<PushService> svc = Robolectric.buildService(PushService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                svc.get().onBind(new Intent(app, PushService.class)));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppHost.settle(200);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(started.getComponent().getClassName())) {
                svc.get().onStartCommand(started, 0, 1);
            }
        }
        waitFor(() -> svc.get().getState() instanceof StateConnected);
        return svc;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            AppHost.settle(100);
        }
    }
}
