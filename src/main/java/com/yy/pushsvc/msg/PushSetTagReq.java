package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.ArrayList;
import java.util.List;

public class PushSetTagReq extends Marshallable {
    public int mAppID;
    public ArrayList<String> mTags = new ArrayList<String>();
    public boolean mAppend;
    public byte[] mTicket;

    public PushSetTagReq() {
        setType(EventType.EVENT_PUSH_SET_TAG);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppID);
        pushCollection(mTags, String.class);
        pushBool(mAppend);
        pushBytes(mTicket);
        return super.marshall();
    }
}
