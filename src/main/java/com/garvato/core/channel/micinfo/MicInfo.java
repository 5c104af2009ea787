package com.garvato.core.channel.micinfo;

import java.io.Serializable;

/** The user on a microphone of the channel: uid, nick, the mic's title and its portrait. */
public class MicInfo implements Serializable {
    public long uid;
    public String nickName;
    public String micName;
    public String micAvatarUrl;
    public String micAvatarKey;
}
