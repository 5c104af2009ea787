// Stand-in for the GeTui SDK's push task: the message payload it delivers.
package com.igexin.push.core.bean;

public class PushTaskBean {
    private final byte[] payload;

    public PushTaskBean(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
