// Stand-in for the Zhima credit certification SDK (com.zmxy ZMCert_SDK, not served). There is no
// certification service here: a started certification is logged and the listener is told it failed.
package com.zmxy;

import android.app.Activity;
import android.util.Log;

public class ZMCertification {

    public interface ZMCertificationListener {
        void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
    }

    private static final ZMCertification INSTANCE = new ZMCertification();
    private ZMCertificationListener listener;

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, String extParams) {
        Log.i("ZMCertification", "certification " + bizNo + " of " + merchantId + ": not available");
        if (listener != null) {
            listener.onFinish(false, false, -1);
        }
    }
}
