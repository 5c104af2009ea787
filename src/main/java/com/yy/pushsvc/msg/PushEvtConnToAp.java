package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtConnToAp extends Marshallable {
    public String mApIp;
    public int mPort;

    public PushEvtConnToAp() {
        setType(EventType.EVENT_CONN_TO_AP);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mApIp = popString16();
        mPort = popInt();
    }
}
