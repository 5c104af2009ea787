package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushLogin extends Marshallable {
    public byte[] tokenID;

    public PushLogin() {
        setType(EventType.EVENT_LOGIN);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        tokenID = popBytes();
    }
}
