package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.HashMap;
import java.util.Map;

public class PushEvtCtlInfo extends Marshallable {
    public long mCliVersion;
    public Map<String, String> mCtlInfos = new HashMap<String, String>();
    public boolean mForce;

    public PushEvtCtlInfo() {
        setType(EventType.EVENT_CTL_INFO);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mCliVersion = popLong();
        mCtlInfos = popMap(String.class, String.class);
        mForce = popBool();
    }
}
