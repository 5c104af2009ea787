package com.garvato.core.override;

import com.yy.mobile.util.log.Logger2;

/**
 * Marks the cores as started once the sign-in core is up (AuthCoreImpl.doAutoLogin).
 */
public class StartupClient {
    private static final String TAG = "StartupClient";
    private boolean started;

    public synchronized void init() {
        if (!started) {
            started = true;
            Logger2.info(TAG, "cores started");
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
