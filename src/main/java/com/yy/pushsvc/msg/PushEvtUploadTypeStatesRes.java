package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtUploadTypeStatesRes extends Marshallable {
    public long mKey;

    public PushEvtUploadTypeStatesRes() {
        setType(EventType.EVENT_UPLOAD_PUSH_STATE_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mKey = popLong();
    }
}
