package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.HashMap;
import java.util.Map;

public class PushMsgStatAck extends Marshallable {
    public Map<Long, Long> msgStat = new HashMap<Long, Long>();
    public byte[] token;

    public PushMsgStatAck() {
        setType(EventType.EVENT_PUSH_MSG_STAT_ACK);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        msgStat = popMap(Long.class, Long.class);
        token = popBytes();
    }
}
