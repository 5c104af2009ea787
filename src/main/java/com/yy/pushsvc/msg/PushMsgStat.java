package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.HashMap;
import java.util.Map;

public class PushMsgStat extends Marshallable {
    public Map<Long, Long> msgStat = new HashMap<Long, Long>();
    public byte[] token;

    public PushMsgStat() {
        setType(EventType.EVENT_PUSH_MSG_STAT);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushMap(msgStat, Long.class);
        pushBytes(token);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        msgStat = popMap(Long.class, Long.class);
        token = popBytes();
    }
}
