package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushReqNetworkChanged extends Marshallable {
    public int mNetStatus;

    public PushReqNetworkChanged() {
        setType(EventType.EVENT_NETWORK_CHANGE);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mNetStatus);
        return super.marshall();
    }
}
