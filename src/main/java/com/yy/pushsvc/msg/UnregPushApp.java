package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class UnregPushApp extends Marshallable {
    public int mAppID;

    public UnregPushApp() {
        setType(EventType.EVENT_UNREG_PUSH_APP);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mAppID = popInt();
    }
}
