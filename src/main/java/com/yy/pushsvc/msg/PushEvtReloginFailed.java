package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class PushEvtReloginFailed extends Marshallable {

    public PushEvtReloginFailed() {
        setType(EventType.EVENT_RELOGIN_FAILED);
    }
}
