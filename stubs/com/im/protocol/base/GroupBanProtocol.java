// Stand-in for the IM SDK's user protocol records (com.im.protocol.base.GroupBanProtocol): a user's
// details as the IM server sends them.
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
}
