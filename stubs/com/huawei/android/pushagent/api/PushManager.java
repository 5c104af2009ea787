// Stand-in for the Huawei push SDK's manager. There is no Huawei push service here, so a token request
// gets no answer and the app goes on without a Huawei token.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void requestToken(Context context) {
        Log.i("HuaweiPush", "requestToken: Huawei push service not available");
    }
}
