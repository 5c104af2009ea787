// Stand-in for the GeTui SDK's push manager, under the obfuscated names its callers use: bjf() the
// instance, bjg() initialize (starts the app's GeTui service), bjh() register the app's intent service,
// and the hidden huu() that registers the keep-alive activity. There is no GeTui server here, so no
// client id is issued.
package com.igexin.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private Class<?> mIntentService;
    private Class<?> mKeepAliveActivity;

    public static PushManager bjf() {
        return sInstance;
    }

    public void bjg(Context context, Class<? extends Service> service) {
        context.startService(new Intent(context, service));
    }

    public void bjh(Context context, Class<? extends GTIntentService> intentService) {
        mIntentService = intentService;
    }

    @SuppressWarnings("unused")
    private void huu(Context context, Class<? extends Activity> activity) {
        mKeepAliveActivity = activity;
    }
}
