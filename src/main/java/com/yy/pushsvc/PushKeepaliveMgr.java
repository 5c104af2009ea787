package com.yy.pushsvc;

import com.yy.pushsvc.util.PushLog;

/** Keeps the service alive; the service itself is sticky, so this only logs its life. */
public class PushKeepaliveMgr {
    private final PushService mService;

    public PushKeepaliveMgr(PushService service) {
        mService = service;
    }

    public void onStartCommand() {
        PushLog.inst().log("PushKeepaliveMgr.onStartCommand " + mService.getClass().getSimpleName());
    }

    public void onDestroy() {
        PushLog.inst().log("PushKeepaliveMgr.onDestroy");
    }
}
