package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;

/** Reconnects a link that is not connected while the network is there. */
public class PushLinkMonitorTimerTask extends PushTimerTask {
    public PushLinkMonitorTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        if (!(service.getState() instanceof StateConnected) && NetUtil.isNetworkAvailable(service)) {
            PushLog.inst().log("PushLinkMonitorTimerTask.run not connected, reconnect");
            service.linkReconnect();
        }
    }
}
