// Stand-in for the GeTui SDK's service manager, under the obfuscated names its callers use: bgp() the
// instance; bgq/bgr/bgs/bgt/bgu the service's onCreate/onStartCommand/onLowMemory/onDestroy/onBind;
// bgz an activity's onCreate. Without the GeTui link the service only stays started.
package com.igexin.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class GTServiceManager {
    private static final GTServiceManager sInstance = new GTServiceManager();

    public static GTServiceManager bgp() {
        return sInstance;
    }

    public void bgq(Service service) {
        Log.i("GeTui", "service created: " + service.getClass().getName());
    }

    public int bgr(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public void bgs() {
    }

    public void bgt() {
    }

    public IBinder bgu(Intent intent) {
        return null;
    }

    public void bgz(Activity activity) {
        Log.i("GeTui", "activity created: " + activity.getClass().getName());
    }
}
