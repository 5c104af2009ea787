// Stand-in for the IM SDK's user outlet (com.im.outlet.user.ImUserOutlet): the buddy list, a user's
// details, adding and removing buddies and their remarks, kept by the IM server.
// Answers: 42006 onGetBuddyListRes(ArrayList<ProtoFriendInfo>), 42001 onGetUserDetailInfo(int resCode,
// ProtoFriendInfo), 42018 onAddBuddyRes(ProtoFriendInfo, int resCode, String msg), 42024
// onDeleteBuddyRes(int flag, long uid, int reason), 42041 onRemarkUpdate(int resCode, long uid, int type, String remark).
// The buddy list is also answered in the SDK's own form (42006 with the buddies' uids, the online ones, the folders
// and their names), which the Rx wrapper (im/sdkwrapper) takes. The black list, the rule for being added, the user's
// IM id and the base infos of users answer in the SDK's forms: 42036, 42048, 42050, 42058, 42047 (the task id where
// the SDK names an offset or amount), 42044/42043, 42045, and 42032..42035 with the request's context; result code
// 200 is success.
package com.im.outlet.user;

import com.im.outlet.ImOutletHandlerBinder;
import com.im.protocol.base.GroupBanProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImUserOutlet {
    private ImUserOutlet() {
    }

    public static void queryBuddyList() {
        ImOutletHandlerBinder.request("/im/buddies", answer -> {
            JSONArray list = answer.getJSONArray("buddies");
            ArrayList<GroupBanProtocol.ProtoFriendInfo> buddies = new ArrayList<>();
            GroupBanProtocol.BuddyListItem folder = new GroupBanProtocol.BuddyListItem();
            ArrayList<Long> online = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                buddies.add(GroupBanProtocol.ProtoFriendInfo.from(list.getJSONObject(i)));
                folder.uidList.add(buddies.get(i).uid);
                if (buddies.get(i).onlineStatus == 1) {
                    online.add(buddies.get(i).uid);
                }
            }
            ImOutletHandlerBinder.emit(42006, buddies);
            Map<Integer, GroupBanProtocol.BuddyListItem> folders = new HashMap<>();
            folders.put(0, folder);
            ImOutletHandlerBinder.emit(42006, new ArrayList<>(folder.uidList), online, folders, new HashMap<Integer, String>());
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
                code(answer), uid, answer.optInt("code")), "peer", uid);
    }

    public static void updateRemarks(final long uid, final String remark) {
        ImOutletHandlerBinder.request("/im/buddy/remark", answer -> ImOutletHandlerBinder.emit(42041,
                answer.optInt("code") == 0 ? 200 : answer.optInt("code"), uid, 0, remark), "peer", uid, "remark", remark);
    }

    public static void queryMyImId() {
        ImOutletHandlerBinder.request("/im/myimid", answer -> ImOutletHandlerBinder.emit(42045, answer.getLong("imId")));
    }

    public static void addToBlacklist(long uid) {
        ImOutletHandlerBinder.request("/im/blacklist/add", answer -> ImOutletHandlerBinder.emit(42036, uid, code(answer)), "peer", uid);
    }

    public static void removeFromBlacklist(int taskId, List<Long> uids) {
        ImOutletHandlerBinder.request("/im/blacklist/remove", answer -> ImOutletHandlerBinder.emit(42048, code(answer), taskId),
                "peers", join(uids));
    }

    public static void checkBlacklist(int taskId, long uid) {
        ImOutletHandlerBinder.request("/im/blacklist/check", answer -> ImOutletHandlerBinder.emit(42050, code(answer), taskId, uid,
                uids(answer).contains(uid)), "peers", uid);
    }

    public static void checkBlacklistBatch(int taskId, Collection<Long> uids) {
        ImOutletHandlerBinder.request("/im/blacklist/check", answer -> ImOutletHandlerBinder.emit(42058, code(answer), taskId,
                uids(answer)), "peers", join(uids));
    }

    public static void queryBlacklist(int taskId, int offset, int count) {
        ImOutletHandlerBinder.request("/im/blacklist", answer -> ImOutletHandlerBinder.emit(42047, code(answer), taskId,
                uids(answer)), "offset", offset, "count", count);
    }

    public static void queryAddBuddyTactic() {
        tactic(42044);
    }

    public static void setVerifyTactic() {
        tactic(42043, "tactic", 1);
    }

    public static void setRejectAllTactic() {
        tactic(42043, "tactic", 2);
    }

    public static void setQuestionTactic(String question) {
        tactic(42043, "tactic", 3, "question", question);
    }

    public static void setCheckedQuestionnaireTactic(String question, String answer) {
        tactic(42043, "tactic", 4, "question", question, "answer", answer, "reverify", false);
    }

    public static void setQuestionnaireTactic(String question, String answer) {
        tactic(42043, "tactic", 4, "question", question, "answer", answer, "reverify", true);
    }

    private static void tactic(final int id, Object... pairs) {
        ImOutletHandlerBinder.request("/im/tactic", answer -> {
            JSONObject t = answer.getJSONObject("tactic");
            ImOutletHandlerBinder.emit(id, code(answer), t.getInt("tactic"), t.optString("question"), t.optString("answer"),
                    t.optInt("score"), t.optBoolean("reverify"));
        }, pairs);
    }

    /** Answers the users' IM ids, simple infos, photos and online states, each with the context. */
    public static void requestBaseUserInfo(List<Long> uids, final Map<Long, String> context) {
        ImOutletHandlerBinder.request("/im/users", answer -> {
            JSONArray list = answer.getJSONArray("users");
            Map<Long, Long> imids = new HashMap<>();
            Map<Long, GroupBanProtocol.SimpleUserInfo> simple = new HashMap<>();
            Map<Long, GroupBanProtocol.PhotoUserInfo> photos = new HashMap<>();
            Map<Long, Byte> online = new HashMap<>();
            for (int i = 0; i < list.length(); i++) {
                GroupBanProtocol.ProtoFriendInfo user = GroupBanProtocol.ProtoFriendInfo.from(list.getJSONObject(i));
                GroupBanProtocol.SimpleUserInfo info = new GroupBanProtocol.SimpleUserInfo();
                info.nickName = user.nickName;
                info.sign = user.sign;
                info.sex = user.sex;
                simple.put(user.uid, info);
                GroupBanProtocol.PhotoUserInfo photo = new GroupBanProtocol.PhotoUserInfo();
                photo.logoUrl = user.logoUrl;
                photos.put(user.uid, photo);
                imids.put(user.uid, user.imId);
                online.put(user.uid, user.onlineStatus);
            }
            ImOutletHandlerBinder.emit(42032, imids, context);
            ImOutletHandlerBinder.emit(42033, simple, context);
            ImOutletHandlerBinder.emit(42034, photos, context);
            ImOutletHandlerBinder.emit(42035, online, context);
        }, "peers", join(uids));
    }

    private static int code(JSONObject answer) {
        return answer.optInt("code") == 0 ? 200 : answer.optInt("code");
    }

    private static String join(Collection<Long> uids) {
        StringBuilder out = new StringBuilder();
        for (Long uid : uids) {
            out.append(out.length() == 0 ? "" : ",").append(uid);
        }
        return out.toString();
    }

    private static ArrayList<Long> uids(JSONObject answer) throws Exception {
        JSONArray list = answer.getJSONArray("uids");
        ArrayList<Long> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getLong(i));
        }
        return out;
    }
}
