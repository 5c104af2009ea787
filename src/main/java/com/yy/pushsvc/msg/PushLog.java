package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushLog extends Marshallable {
    public byte[] log;

    public PushLog() {
        setType(EventType.EVENT_NATIVE_LOG);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        log = popBytes();
    }
}
