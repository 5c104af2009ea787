package com.garvato.core.channel.micinfo;

import com.garvato.core.CoreManager;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.List;

/**
 * The users on the microphones of the current channel: the channel core's mic queue, named from the
 * user cache (the user core fetches a user it does not hold yet).
 */
public class ChannelMicInfoCore implements MicInfoCore {

    @Override
    public MicInfo getFirstMicInfo() {
        List<Long> uids = CoreManager.getChannelCore().getMicList();
        return uids.isEmpty() ? null : getMicInfo(uids.get(0));
    }

    @Override
    public MicInfo getMicInfo(long uid) {
        if (uid == 0) {
            return null;
        }
        MicInfo info = new MicInfo();
        info.uid = uid;
        UserCore users = CoreManager.getUserCore();
        UserInfo user = users.getCacheUserInfo(uid);
        if (user == null) {
            users.requestUserInfo(uid, false);
            return info;
        }
        info.nickName = user.nickName;
        info.micName = user.reserve1 != null && !user.reserve1.isEmpty() ? user.reserve1 : user.nickName;
        info.micAvatarUrl = user.iconUrl;
        return info;
    }
}
