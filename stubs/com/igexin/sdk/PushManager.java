// Stand-in for the GeTui SDK's push manager, under the obfuscated names its callers use: bjf() the
// instance, bjg() initialize (starts the app's GeTui service), bjh() register the app's intent service,
// and the hidden huu() that registers the keep-alive activity. There is no GeTui server here, so no
// client id is issued. The context and the intent service go to the SDK's DataStore.
package com.igexin.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.Config;
import com.igexin.push.core.DataStore;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private Class<?> mKeepAliveActivity;

    public static PushManager bjf() {
        return sInstance;
    }

    public void bjg(Context context, Class<? extends Service> service) {
        DataStore.getInstance().context = context.getApplicationContext();
        Config.sdkRunning = true;
        context.startService(new Intent(context, service));
    }

    public void bjh(Context context, Class<? extends GTIntentService> intentService) {
        DataStore.getInstance().intentService = intentService;
    }

    @SuppressWarnings("unused")
    private void huu(Context context, Class<? extends Activity> activity) {
        mKeepAliveActivity = activity;
    }
}
