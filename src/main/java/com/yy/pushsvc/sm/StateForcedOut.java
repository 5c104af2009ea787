package com.yy.pushsvc.sm;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.SMTimerEvent;
import com.yy.pushsvc.util.PushLog;

/** The server forced this device out; after the force-out timer the service logs in again. */
public class StateForcedOut extends State {
    public StateForcedOut() {
        PushLog.inst().log("StateForcedOut push service is forced out.");
    }

    @Override
    public void handleEvent(PushService service, int eventType, Object e) {
        if (eventType == EventType.INTERNAL_EVENT_SM_TIMER && SM_TIMER_KEY_FORCEOUT_TIMER.equals(((SMTimerEvent) e).key)) {
            service.resumeConnectivity(true);
            service.setState(new StateInit());
        } else {
            PushLog.inst().log("StateForcedOut.handleEvent event type=" + eventType + " is not handled");
        }
    }

    @Override
    public String getName() {
        return "StateForcedOut";
    }
}
