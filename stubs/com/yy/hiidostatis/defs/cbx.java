// Stand-in for the Hiido SDK's plain statistic API (obfuscated name cbx): qzo init, qzz/qzy run
// reports, ram success and ran failure events. Logged only.
package com.yy.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.cbu;

public class cbx {

    public void qzo(Context context, cbu appInfo) {
        Log.d("HiidoSDK", "statistic API for " + appInfo);
    }

    public void qzz(long uid) {
        Log.d("HiidoSDK", "install " + uid);
    }

    public void qzy(long uid) {
        Log.d("HiidoSDK", "run " + uid);
    }

    public void ram(long uid, String type, String code, long duration, String errorCode) {
        Log.d("HiidoSDK", "success " + uid + " " + type + " " + code + " " + errorCode);
    }

    public void ran(long uid, String eventId, String state, String state2, String errorType, String errorCode) {
        Log.d("HiidoSDK", "failure " + uid + " " + eventId + " " + state + " " + errorType + " " + errorCode);
    }
}
