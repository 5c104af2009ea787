package com.garvato.core.channel.channelout;

import java.io.Serializable;

/**
 * A channel's ids: the top channel and the sub channel.
 */
public class ChannelIdPair implements Serializable {
    private long topSid;
    private long subSid;

    public long getTopSid() {
        return topSid;
    }

    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    public long getSubSid() {
        return subSid;
    }

    public void setSubSid(long subSid) {
        this.subSid = subSid;
    }
}
