// Stand-in for the IM SDK's user protocol records (com.im.protocol.base.GroupBanProtocol): a user's
// details as the IM server sends them, a user's base info (simple and photo info), a folder of the buddy list,
// and the other records the SDK's user handler (ImUserHandler) names in its callbacks, which the stand-in
// never sends.
package com.im.protocol.base;

import org.json.JSONObject;

import java.util.ArrayList;

public final class GroupBanProtocol {
    private GroupBanProtocol() {
    }

    public static class ProtoFriendInfo {
        public long uid;
        public long imId;
        public String nickName;
        public String remark;
        public String logoUrl;
        public String sign;
        public int sex;
        /** 0 offline, 1 online */
        public byte onlineStatus;

        public static ProtoFriendInfo from(JSONObject jo) {
            ProtoFriendInfo info = new ProtoFriendInfo();
            info.uid = jo.optLong("uid");
            info.imId = jo.optLong("imId");
            info.nickName = jo.optString("nick");
            info.remark = jo.optString("remark");
            info.logoUrl = jo.optString("logo");
            info.sign = jo.optString("sign");
            info.sex = jo.optInt("sex");
            info.onlineStatus = (byte) (jo.optBoolean("online") ? 1 : 0);
            return info;
        }
    }

    /** A user's name, signature and sex, as the base-info request answers them. */
    public static class SimpleUserInfo {
        public String nickName;
        public String sign;
        public int sex;
    }

    /** A user's portrait, as the base-info request answers it. */
    public static class PhotoUserInfo {
        public String logoUrl;
    }

    public static class NearbyUserInfo {
    }

    public static class UserLinkState {
    }

    public static class BuddyInfo {
    }

    /** A folder of the buddy list: its buddies' uids. */
    public static class BuddyListItem {
        public ArrayList<Long> uidList = new ArrayList<>();
    }

    public static class AddMeReq {
    }

    public static class PeerAddFriendReq {
    }

    public static class BuddyChannel {
    }

    public static class ChatBanInfo {
    }
}
