package com.garvato.core.channel.micinfo;

import java.io.Serializable;

/** The user on a microphone of the channel: uid, nick, the mic's title and its portrait (address, or index of a system face). */
public class MicInfo implements Serializable {
    public long uid;
    public String nickName;
    public String micName;
    public String micAvatarUrl;
    public int micAvatarKey;
}
