package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtUploadAPPushLoginReqCount extends Marshallable {

    public PushEvtUploadAPPushLoginReqCount() {
        setType(EventType.EVENT_UPLOAD_AP_PUSH_LOGIN_REQ_COUNT);
    }
}
