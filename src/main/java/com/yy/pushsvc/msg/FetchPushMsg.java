package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class FetchPushMsg extends Marshallable {
    public int maxMsgLimit;
    public long maxBroadId;
    public long mGroupID;
    public byte[] mServContext;

    /** Fetched on top of the count the notification announced. */
    public static final int FETCH_PUSH_MSG_LIMIT_BUFFER = 5;

    public FetchPushMsg() {
        setType(EventType.EVENT_FETCH_PUSH_MSG);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(maxMsgLimit);
        pushLong(maxBroadId);
        pushLong(mGroupID);
        pushBytes(mServContext);
        return super.marshall();
    }
}
