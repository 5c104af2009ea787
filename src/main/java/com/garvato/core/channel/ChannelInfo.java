package com.garvato.core.channel;

import java.io.Serializable;

/**
 * A live channel: top channel (topSid, with its short id topASid) and sub channel (subSid).
 */
public class ChannelInfo implements Serializable {
    public long topSid;
    public long subSid;
    public long topASid;
    public String channelName;
    /** The channel's logo address. */
    public String channelLogo;

    /** The channel's mode (IChannelLinkClient.onChannelChannelModeChange). */
    public enum ChannelMode {
    }

    /** The channel's type (IChannelLinkClient.onCurrentChannelTypeChange). */
    public enum ChannelType {
    }

    public ChannelInfo() {
    }

    public ChannelInfo(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
    }

    @Override
    public String toString() {
        return "ChannelInfo{topSid=" + topSid + ", subSid=" + subSid + ", topASid=" + topASid + ", name=" + channelName + "}";
    }
}
