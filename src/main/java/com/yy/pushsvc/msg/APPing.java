package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class APPing extends Marshallable {

    public APPing() {
        setType(EventType.EVENT_PING);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        return super.marshall();
    }
}
