package com.yy.pushsvc.sm;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.PushChannelState;
import com.yy.pushsvc.util.PushLog;

/** The link broke or the network went away: wait for the network or the link to come back. */
public class StateConnectionBroken extends State {
    public StateConnectionBroken() {
        PushLog.inst().log("StateConnectionBroken push service lost its connection.");
    }

    @Override
    public void handleEvent(PushService service, int eventType, Object e) {
        if (eventType == EventType.INTERNAL_EVENT_NETWORK_CHANGED) {
            boolean netEnabled = (Boolean) e;
            if (netEnabled) {
                service.resumeConnectivity(true);
                service.setState(new StateConnecting());
            }
        } else if (eventType == EventType.EVENT_CHANNEL_STATE) {
            PushChannelState state = (PushChannelState) e;
            if (state.state == 1) {
                service.resumeConnectivity(true);
                service.setState(new StateConnecting());
            }
        } else {
            PushLog.inst().log("StateConnectionBroken.handleEvent event type=" + eventType + " is not handled");
        }
    }

    @Override
    public String getName() {
        return "StateConnectionBroken";
    }
}
