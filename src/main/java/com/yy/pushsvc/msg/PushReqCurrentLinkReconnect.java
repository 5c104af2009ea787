package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushReqCurrentLinkReconnect extends Marshallable {

    public PushReqCurrentLinkReconnect() {
        setType(EventType.EVENT_CURRENT_LINK_RECONNECT);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }
}
