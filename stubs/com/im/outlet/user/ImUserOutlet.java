// Stand-in for the IM SDK's user outlet (com.im.outlet.user.ImUserOutlet): the buddy list, a user's
// details, adding and removing buddies and their remarks, kept by the IM server.
// Answers: 42006 onGetBuddyListRes(ArrayList<ProtoFriendInfo>), 42001 onGetUserDetailInfo(int resCode,
// ProtoFriendInfo), 42018 onAddBuddyRes(ProtoFriendInfo, int resCode, String msg), 42024
// onDeleteBuddyRes(int flag, long uid, int reason), 42041 onRemarkUpdate(int resCode, long uid, int type, String remark).
package com.im.outlet.user;

import com.im.outlet.ImOutletHandlerBinder;
import com.im.protocol.base.GroupBanProtocol;

import org.json.JSONArray;

import java.util.ArrayList;

public final class ImUserOutlet {
    private ImUserOutlet() {
    }

    public static void queryBuddyList() {
        ImOutletHandlerBinder.request("/im/buddies", answer -> {
            JSONArray list = answer.getJSONArray("buddies");
            ArrayList<GroupBanProtocol.ProtoFriendInfo> buddies = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                buddies.add(GroupBanProtocol.ProtoFriendInfo.from(list.getJSONObject(i)));
            }
            ImOutletHandlerBinder.emit(42006, buddies);
        });
    }

    public static void queryUserDetailInfo(long uid) {
        ImOutletHandlerBinder.request("/im/user", answer -> ImOutletHandlerBinder.emit(42001, answer.optInt("code"),
                answer.has("user") ? GroupBanProtocol.ProtoFriendInfo.from(answer.getJSONObject("user")) : null), "peer", uid);
    }

    /** A refused request answers with a record holding only the uid. */
    public static void addBuddy(final long uid, String msg) {
        ImOutletHandlerBinder.request("/im/buddy/add", answer -> ImOutletHandlerBinder.emit(42018,
                GroupBanProtocol.ProtoFriendInfo.from(answer.has("user") ? answer.getJSONObject("user") : new org.json.JSONObject().put("uid", uid)),
                answer.optInt("code"), answer.optString("msg")), "peer", uid, "msg", msg == null ? "" : msg);
    }

    public static void removeBuddy(final long uid) {
        ImOutletHandlerBinder.request("/im/buddy/delete", answer -> ImOutletHandlerBinder.emit(42024,
                answer.optInt("code"), uid, answer.optInt("code")), "peer", uid);
    }

    public static void updateRemarks(final long uid, final String remark) {
        ImOutletHandlerBinder.request("/im/buddy/remark", answer -> ImOutletHandlerBinder.emit(42041,
                answer.optInt("code") == 0 ? 200 : answer.optInt("code"), uid, 0, remark), "peer", uid, "remark", remark);
    }
}
