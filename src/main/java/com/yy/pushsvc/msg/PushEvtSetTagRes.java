package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtSetTagRes extends Marshallable {
    public int mAppID;
    public int mResCode;

    public PushEvtSetTagRes() {
        setType(EventType.EVENT_SET_TAG_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mAppID = popInt();
        mResCode = popInt();
    }
}
