// Stand-in for the GeTui SDK's push action handler: on each timer tick it reads the network state
// into Config; a push task that falls due is handed to the app's GeTui intent service as message data.
package com.igexin.push.core.action;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.Config;
import com.igexin.push.core.DataStore;
import com.igexin.push.core.bean.PushTaskBean;

public class PushActionHandler {
    private static final PushActionHandler sInstance = new PushActionHandler();

    public static PushActionHandler getInstance() {
        return sInstance;
    }

    public void onTimerTick() {
        Context context = DataStore.getInstance().context;
        if (context == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Config.networkAvailable = info != null && info.isConnected();
        Config.networkType = info == null ? -1 : info.getType();
    }

    public void executePushTask(PushTaskBean task, String taskId) {
        DataStore store = DataStore.getInstance();
        if (store.context == null || store.intentService == null) {
            Logger.log("push task " + taskId + ": no intent service registered");
            return;
        }
        store.context.startService(new Intent(store.context, store.intentService).putExtra("payload", task.getPayload()));
    }
}
