package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushChannelState extends Marshallable {
    public int state;

    public PushChannelState() {
        setType(EventType.EVENT_CHANNEL_STATE);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        state = popInt();
    }
}
