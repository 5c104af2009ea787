package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;

/** The link's heartbeat: event 2 makes the connected state send a ping. */
public class PushLinkKeepAliveTimerTask extends PushTimerTask {
    public PushLinkKeepAliveTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        service.sendEventToService(EventType.EVENT_PING, null);
    }
}
