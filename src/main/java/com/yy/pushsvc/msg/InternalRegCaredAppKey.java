package com.yy.pushsvc.msg;

/** An app that registered with the service (event 200): its key and ticket. */
public class InternalRegCaredAppKey {
    public int mAppKey;
    public byte[] mTicket;
}
