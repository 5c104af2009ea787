package com.yy.pushsvc;

import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.util.PushLog;

/** Sends requests over the native link: the message's type and its marshalled body. */
public class NetworkTransceiver {
    private final nativeHelper mHelper;

    public NetworkTransceiver(nativeHelper helper) {
        mHelper = helper;
    }

    public void sendRequest(int type, byte[] body) {
        try {
            nativeHelper.sendRequest(type, body);
        } catch (Throwable e) {
            PushLog.inst().log("NetworkTransceiver.sendRequest type=" + type + " failed: " + e);
        }
    }

    public void sendRequest(Marshallable msg) {
        sendRequest(msg.getType(), msg.marshall());
    }
}
