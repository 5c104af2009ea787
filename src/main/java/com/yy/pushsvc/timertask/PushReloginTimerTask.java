package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.PushLog;

/** Logs in again after a failed or stopped link, unless it is connected meanwhile. */
public class PushReloginTimerTask extends PushTimerTask {
    public PushReloginTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        if (!(service.getState() instanceof StateConnected)) {
            PushLog.inst().log("PushReloginTimerTask.run relogin");
            service.resumeConnectivity(true);
        }
    }
}
