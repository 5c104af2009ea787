package com.garvato.core.im.model.store.state;

/**
 * A buddy (or the signed-in user) as the IM service reports them: name, remark, portrait, signature and
 * whether they are online.
 */
public class BuddyUserInfo {
    public long uid;
    public long imId;
    public String nickName;
    public String remark;
    public String headPhotoUrl;
    public String sign;
    public int sex;
    public boolean online;

    public String getNickName() {
        return nickName;
    }
}
