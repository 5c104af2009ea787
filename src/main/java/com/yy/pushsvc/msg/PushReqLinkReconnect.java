package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushReqLinkReconnect extends Marshallable {

    public PushReqLinkReconnect() {
        setType(EventType.EVENT_LINK_RECONNECT);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }
}
