// Stand-in for the HJB commission SDK (com.yy.hjbsdk, not served). Its pages and payouts are not
// here: every call is logged and answered with ERROR_UNAVAILABLE and an empty result.
package com.yy.hjbsdk.api;

import android.app.Activity;
import android.util.Log;

import com.yy.hjbsdk.api.callback.IDailyCommCallback;
import com.yy.hjbsdk.api.req.BaseReq;
import com.yy.hjbsdk.api.req.DailyCommReq;
import com.yy.hjbsdk.api.req.QueryDailyCommReq;

import java.util.HashMap;

public enum HJBSdk {
    instance;

    public static final int ERROR_UNAVAILABLE = -1;

    public void commission(Activity activity, BaseReq req, IDailyCommCallback callback) {
        answer("commission", req, callback);
    }

    public void queryYbHistory(Activity activity, BaseReq req, IDailyCommCallback callback) {
        answer("queryYbHistory", req, callback);
    }

    public void queryCommissionHistory(Activity activity, BaseReq req, IDailyCommCallback callback) {
        answer("queryCommissionHistory", req, callback);
    }

    public void queryDailyCommission(Activity activity, QueryDailyCommReq req, IDailyCommCallback callback) {
        answer("queryDailyCommission", req, callback);
    }

    public void dailyCommission(Activity activity, DailyCommReq req, IDailyCommCallback callback) {
        answer("dailyCommission", req, callback);
    }

    private void answer(String call, BaseReq req, IDailyCommCallback callback) {
        Log.i("HJBSdk", call + " " + req + ": not available");
        if (callback != null) {
            callback.onResult(ERROR_UNAVAILABLE, new HashMap<String, Object>());
        }
    }
}
