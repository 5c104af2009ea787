package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtPushLoginTimeOutCount extends Marshallable {

    public PushEvtPushLoginTimeOutCount() {
        setType(EventType.EVENT_PUSH_LOGIN_TIMEOUT_COUNT);
    }
}
