// Stand-in for the IM SDK's user protocol records (com.im.protocol.base.GroupBanProtocol): a user's
// details as the IM server sends them, and the records the SDK's user handler (ImUserHandler) names in its
// callbacks, which the stand-in never sends.
package com.im.protocol.base;

import org.json.JSONObject;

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

    public static class SimpleUserInfo {
    }

    public static class PhotoUserInfo {
    }

    public static class NearbyUserInfo {
    }

    public static class UserLinkState {
    }

    public static class BuddyInfo {
    }

    public static class BuddyListItem {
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
