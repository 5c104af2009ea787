package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.ArrayList;
import java.util.List;

public class FetchPushMsgAck extends Marshallable {
    public int mStatus;
    public long mGroupID;
    public int mTimeCost;
    public List<Long> mKeys = new ArrayList<Long>();

    public void addKey(long msgID) {
        mKeys.add(msgID);
    }

    public FetchPushMsgAck() {
        setType(EventType.EVENT_FETCH_PUSH_MSG_ACK);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mStatus);
        pushLong(mGroupID);
        pushInt(mTimeCost);
        pushCollection(mKeys, Long.class);
        return super.marshall();
    }
}
