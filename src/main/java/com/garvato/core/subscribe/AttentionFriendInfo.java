package com.garvato.core.subscribe;

import java.io.Serializable;

/** A user the signed-in user follows. */
public class AttentionFriendInfo implements Serializable {
    public long uid;
    public String nickName;
    public String iconUrl;
}
