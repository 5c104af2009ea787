package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class APPong extends Marshallable {
    public long mSrvTime;
    public long mRTT;

    public APPong() {
        setType(EventType.EVENT_PONG);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mSrvTime = popLong();
        mRTT = popLong();
    }
}
