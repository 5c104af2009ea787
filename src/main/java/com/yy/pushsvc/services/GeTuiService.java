/*
 * Gives the Getui SDK a service that it can start and bind to. Each lifecycle callback runs the
 * base Service behaviour first. It then hands the call to the object returned by
 * GTServiceManager.bgp(), so this class holds no state of its own.
 */
package com.yy.pushsvc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

/**
 * 个推 SDK 的服务, 生命周期回调全部交给 GTServiceManager 处理
 */
public class GeTuiService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.bgp().bgq(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The start mode comes from the manager, not from this class, so the restart policy is
        // decided inside the SDK.
        return GTServiceManager.bgp().bgr(this, intent, flags,startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTServiceManager.bgp().bgt();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GTServiceManager.bgp().bgs();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also goes through the manager, which supplies whatever IBinder it returns.
        return GTServiceManager.bgp().bgu(intent);
    }
}
