package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class RegPushAppV2Req extends Marshallable {
    public int mAppID;
    public byte[] mDeviceID;
    public String mAccount;
    public byte[] mTicket;
    public boolean mMulti;
    public String mAppVer;
    public String mSdkVer;
    public byte[] mThirdTokenForNonSys;
    public int m_uTokenTypeMask;
    public int mPushChannel;
    public byte[] mToken;

    public RegPushAppV2Req() {
        setType(EventType.EVENT_REG_PUSH_APP_V2);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppID);
        pushBytes(mDeviceID);
        pushString16(mAccount);
        pushBytes(mTicket);
        pushBool(mMulti);
        pushString16(mAppVer);
        pushString16(mSdkVer);
        pushBytes(mThirdTokenForNonSys);
        pushInt(m_uTokenTypeMask);
        pushInt(mPushChannel);
        pushBytes(mToken);
        return super.marshall();
    }
}
