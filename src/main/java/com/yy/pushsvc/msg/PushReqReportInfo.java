package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.HashMap;
import java.util.Map;

public class PushReqReportInfo extends Marshallable {
    public int mAppID;
    public int mVersion;
    public byte[] mToken;
    public Map<String, String> mReportInfos = new HashMap<String, String>();

    public PushReqReportInfo() {
        setType(EventType.EVENT_PUSH_REPORT_INFO);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushInt(mAppID);
        pushInt(mVersion);
        pushBytes(mToken);
        pushMap(mReportInfos, String.class);
        return super.marshall();
    }
}
