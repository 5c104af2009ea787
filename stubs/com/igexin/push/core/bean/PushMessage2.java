// Stand-in for the GeTui SDK's stored message: id, data, type and the time it came.
package com.igexin.push.core.bean;

public class PushMessage2 {
    private final long id;
    private final String data;
    private final byte type;
    private final long time;

    public PushMessage2(long id, String data, byte type, long time) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public byte getType() {
        return type;
    }

    public long getTime() {
        return time;
    }
}
