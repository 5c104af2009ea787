// Stand-in for the HJB commission SDK (com.yy.hjbsdk, not served): the answer of a commission call.
package com.yy.hjbsdk.api.callback;

import com.yy.mobile.ui.utils.js.v2.v2ApiModule.IWxAuthCallback;

import java.util.Map;

public interface IDailyCommCallback {
    void onResult(int errorCode, Map map);

    void wxAuth(IWxAuthCallback callback, Map extParam);
}
