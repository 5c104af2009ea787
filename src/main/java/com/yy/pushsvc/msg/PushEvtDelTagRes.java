package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtDelTagRes extends Marshallable {
    public int mAppID;
    public int mResCode;

    public PushEvtDelTagRes() {
        setType(EventType.EVENT_DEL_TAG_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mAppID = popInt();
        mResCode = popInt();
    }
}
