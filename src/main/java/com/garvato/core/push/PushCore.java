package com.garvato.core.push;

import com.yy.mobile.util.log.Logger2;
import com.yy.pushsvc.PushMgr;

/**
 * Binds the push service to the signed-in account, so that its pushes reach this device.
 */
public class PushCore {
    private static final String TAG = "PushCore";
    private long sessionUid;

    public synchronized void setSession(long uid) {
        sessionUid = uid;
        boolean bound = PushMgr.getInstace().appBind(String.valueOf(uid));
        Logger2.info(TAG, "setSession uid=%d bound=%b", uid, bound);
    }

    public synchronized void releaseSession() {
        if (sessionUid != 0) {
            PushMgr.getInstace().appUnbind(String.valueOf(sessionUid));
            sessionUid = 0;
        }
    }
}
