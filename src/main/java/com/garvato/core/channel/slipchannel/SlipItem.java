package com.garvato.core.channel.slipchannel;

import java.io.Serializable;

/**
 * One room of a slip list: its anchor, channel and template.
 */
public class SlipItem implements Serializable {
    public long uid;
    public long sid;
    public long ssid;
    public String tpl;

    public SlipItem(long uid, long sid, long ssid, String tpl) {
        this.uid = uid;
        this.sid = sid;
        this.ssid = ssid;
        this.tpl = tpl;
    }
}
