package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class UnregPushAppRes extends Marshallable {
    public int mAppID;
    public int resCode;

    public UnregPushAppRes() {
        setType(EventType.EVENT_UNREG_PUSH_APP_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mAppID = popInt();
        resCode = popInt();
    }
}
