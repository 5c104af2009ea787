package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.ArrayList;
import java.util.List;

public class PushMsgDirect extends Marshallable {
    public List<PushMessage> msgList = new ArrayList<PushMessage>();
    public long maxBroadId;

    public PushMsgDirect() {
        setType(EventType.EVENT_MSG_DIRECT);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        msgList = popCollection(PushMessage.class);
        maxBroadId = popLong();
    }
}
