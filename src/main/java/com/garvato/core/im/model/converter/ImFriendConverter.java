package com.garvato.core.im.model.converter;

import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.model.store.state.BuddyUserInfo;
import com.garvato.core.user.UserInfo;

/**
 * Turns the IM service's buddy state into the friend record the app stores and shows; the remark goes
 * to reserve1.
 */
public final class ImFriendConverter {

    private ImFriendConverter() {
    }

    /** The friend record of the buddy, or null for null. */
    public static ImFriendInfo toImFriendInfo(BuddyUserInfo buddy) {
        if (buddy == null) {
            return null;
        }
        ImFriendInfo info = new ImFriendInfo();
        info.id = buddy.uid;
        info.imId = buddy.imId;
        info.nickName = buddy.nickName;
        info.reserve1 = buddy.remark;
        info.headPhotoUrl = buddy.headPhotoUrl;
        info.sign = buddy.sign;
        info.sex = buddy.sex == 1 ? UserInfo.Gender.Male : UserInfo.Gender.Female;
        info.onlineStatus = buddy.online ? UserInfo.OnlineState.Online : UserInfo.OnlineState.Offline;
        return info;
    }
}
