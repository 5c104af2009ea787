package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.ArrayList;
import java.util.List;

public class FetchPushMsgRes extends Marshallable {
    public List<PushMessage> msgs = new ArrayList<PushMessage>();
    public long maxBroadId;
    public long mGroupID;

    public List<PushMessage> getMsgs() {
        return msgs;
    }

    public FetchPushMsgRes() {
        setType(EventType.EVENT_FETCH_PUSH_MSG_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        msgs = popCollection(PushMessage.class);
        maxBroadId = popLong();
        mGroupID = popLong();
    }
}
