package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushLoginRes extends Marshallable {
    public int resCode;
    public byte[] tokenID;

    public PushLoginRes() {
        setType(EventType.EVENT_LOGIN_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        resCode = popInt();
        tokenID = popBytes();
    }
}
