package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.PushReqNetworkChanged;
import com.yy.pushsvc.util.NetUtil;

/** Tells the native link the current network state. */
public class PushSendInfoToNativeTimerTask extends PushTimerTask {
    public PushSendInfoToNativeTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        if (service.getNetworkTransceiver() != null) {
            PushReqNetworkChanged req = new PushReqNetworkChanged();
            req.mNetStatus = NetUtil.getNetworkState(service).ordinal();
            service.getNetworkTransceiver().sendRequest(req);
        }
    }
}
