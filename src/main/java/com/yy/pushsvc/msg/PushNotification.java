package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushNotification extends Marshallable {
    public int mStatus;
    public int msgCount;
    public long mGroupID;
    public byte[] mServContext;

    public PushNotification() {
        setType(EventType.EVENT_PUSH_NOTIFICATION);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mStatus = popInt();
        msgCount = popInt();
        mGroupID = popLong();
        mServContext = popBytes();
    }
}
