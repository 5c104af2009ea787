package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtUnRegPushAppResV2 extends Marshallable {
    public int mAppID;
    public String mAccount;
    public int mResCode;

    public PushEvtUnRegPushAppResV2() {
        setType(EventType.EVENT_UNREG_PUSH_APP_RES_V2);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        mAppID = popInt();
        mAccount = popString16();
        mResCode = popInt();
    }
}
