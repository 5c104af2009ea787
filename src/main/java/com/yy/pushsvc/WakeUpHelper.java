package com.yy.pushsvc;

import com.yy.pushsvc.util.PushLog;

/**
 * Whether the service was started by the system (a sticky restart) rather than by the app; the
 * first login after such a start consumes the flag.
 */
public class WakeUpHelper {
    private static final WakeUpHelper sInstance = new WakeUpHelper();
    private volatile boolean mInit;
    private volatile boolean mServiceAutoStart;

    public static WakeUpHelper instance() {
        return sInstance;
    }

    public void setInit() {
        if (!mInit) {
            mInit = true;
            PushLog.inst().log("WakeUpHelper.setInit");
        }
    }

    public void setServiceAutoStart() {
        mServiceAutoStart = true;
    }

    public boolean getServiceAutoStart() {
        return mServiceAutoStart;
    }

    public void resetServiceAutoStart() {
        mServiceAutoStart = false;
    }
}
