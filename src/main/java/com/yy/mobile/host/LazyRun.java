package com.yy.mobile.host;

import com.yy.mobile.EventCenter;
import com.yy.mobile.event.StartupDoneEvent;
import com.yy.mobile.rapidboot.BootTimer;
import com.yy.mobile.util.log.Logger2;

/**
 * The start work deferred until the cores are ready: it ends the start (StartupDoneEvent, which
 * the push token report waits for) and logs how long the start took.
 */
public class LazyRun implements Runnable {

    private static final String TAG = "HostLazyRun";

    @Override
    public void run() {
        Logger2.info(TAG, "start done in %d ms, steps: %s", StartupManager.getConsumeTime(), BootTimer.INSTANCE);
        EventCenter.getDefault().post(new StartupDoneEvent());
    }
}
