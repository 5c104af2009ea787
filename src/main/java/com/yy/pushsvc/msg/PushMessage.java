package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushMessage extends Marshallable {
    public long msgID;
    public int appKey;
    public int msgType;
    public long uid;
    public byte[] msgBody;

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        msgID = popLong();
        appKey = popInt();
        msgType = popInt();
        uid = popLong();
        msgBody = popBytes();
    }
}
