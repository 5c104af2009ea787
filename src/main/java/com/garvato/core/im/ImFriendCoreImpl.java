package com.garvato.core.im;

import android.os.Looper;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.model.converter.ImFriendConverter;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.im.model.store.state.BuddyUserInfo;
import com.im.outlet.ImOutletHandlerBinder;
import com.im.outlet.user.ImUserOutlet;
import com.im.protocol.base.GroupBanProtocol;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The friend list of the signed-in user, kept by the IM service and stored in the IM database; the black
 * list and the friend groups are kept here. Answers reach {@link IImFriendClient}: onFriendListReady(List),
 * onAddFriendNotify(uid, resCode, ImFriendInfo), onDeleteFriendNotify(uid, CoreError),
 * updateFriendRemarkInfo(uid, remark) / updateFriendRemarkInfoError(uid, remark), updateBuddyRemark(Map),
 * onQueryUserInfo(resCode, ImFriendInfo), onRequestFriendGroups(List); black list moves reach
 * {@link IImBlackListClient}.
 */
public class ImFriendCoreImpl extends AbstractBaseCore implements IImFriendCore {
    private static final String TAG = "ImFriendCoreImpl";
    private static final String DEFAULT_GROUP = "我的好友";

    private final Map<Long, BuddyUserInfo> buddies = Collections.synchronizedMap(new LinkedHashMap<Long, BuddyUserInfo>());
    private final Set<Long> blackList = Collections.synchronizedSet(new LinkedHashSet<Long>());
    private final Map<Integer, String> friendGroups = new LinkedHashMap<>();
    private volatile BuddyUserInfo self;
    private volatile boolean ready;
    private int friendListVersion;

    private final YYHandler handler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(message = 42006)
        public void onGetBuddyListRes(ArrayList<GroupBanProtocol.ProtoFriendInfo> list) {
            buddies.clear();
            for (GroupBanProtocol.ProtoFriendInfo info : list) {
                buddies.put(info.uid, toBuddy(info));
            }
            ready = true;
            List<ImFriendInfo> friends = getFriendList();
            db().saveFriends(friends);
            notifyClients(IImFriendClient.class, "onFriendListReady", friends);
        }

        @MessageHandler(message = 42001)
        public void onGetUserDetailInfo(int resCode, GroupBanProtocol.ProtoFriendInfo info) {
            if (info != null && resCode == 0) {
                BuddyUserInfo buddy = toBuddy(info);
                if (info.uid == CoreManager.getAuthCore().getUserId()) {
                    self = buddy;
                } else if (buddies.containsKey(info.uid)) {
                    buddies.put(info.uid, buddy);
                }
            }
            notifyClients(IImFriendClient.class, "onQueryUserInfo", resCode, info == null ? null : parseFriendInfo(info));
        }

        @MessageHandler(message = 42018)
        public void onAddBuddyRes(GroupBanProtocol.ProtoFriendInfo info, int resCode, String msg) {
            ImFriendInfo friend = null;
            if (resCode == 0) {
                buddies.put(info.uid, toBuddy(info));
                friend = parseFriendInfo(info);
                db().saveFriends(getFriendList());
            }
            notifyClients(IImFriendClient.class, "onAddFriendNotify", info.uid, resCode, friend);
        }

        @MessageHandler(message = 42024)
        public void onDeleteBuddyRes(int flag, long uid, int reason) {
            if (flag == 200) {
                buddies.remove(uid);
                db().deleteFriend(uid);
            }
            notifyClients(IImFriendClient.class, "onDeleteFriendNotify", uid,
                    flag == 200 ? null : new CoreError(CoreError.Domain.Im, reason, "delete buddy failed"));
        }

        @MessageHandler(message = 42041)
        public void onRemarkUpdate(int resCode, long uid, int type, String remark) {
            BuddyUserInfo buddy = buddies.get(uid);
            if (resCode != 200 || buddy == null) {
                notifyClients(IImFriendClient.class, "updateFriendRemarkInfoError", uid, remark);
                return;
            }
            buddy.remark = remark;
            db().updateFriendInfo(ImFriendConverter.toImFriendInfo(buddy)).subscribe();
            notifyClients(IImFriendClient.class, "updateFriendRemarkInfo", uid, remark);
            notifyClients(IImFriendClient.class, "updateBuddyRemark", Collections.singletonMap(uid, remark));
        }
    };

    public ImFriendCoreImpl() {
        friendGroups.put(0, DEFAULT_GROUP);
        ImOutletHandlerBinder.bindHandler(handler);
        CoreManager.addClient(this);
    }

    private static IImDbCore db() {
        return CoreManager.getCore(IImDbCore.class);
    }

    private static BuddyUserInfo toBuddy(GroupBanProtocol.ProtoFriendInfo info) {
        BuddyUserInfo b = new BuddyUserInfo();
        b.uid = info.uid;
        b.imId = info.imId;
        b.nickName = info.nickName;
        b.remark = info.remark;
        b.headPhotoUrl = info.logoUrl;
        b.sign = info.sign;
        b.sex = info.sex;
        b.online = info.onlineStatus == 1;
        return b;
    }

    /** The IM sign-in done: the user's own details and the buddy list are asked for; a sign-out forgets them. */
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImStateChange(IImLoginClient.ImState state) {
        if (state == IImLoginClient.ImState.Logined) {
            ImUserOutlet.queryUserDetailInfo(CoreManager.getAuthCore().getUserId());
            ImUserOutlet.queryBuddyList();
        } else if (state == IImLoginClient.ImState.NotLogin) {
            clearFriendCache();
        }
    }

    @Override
    public BuddyUserInfo getFriendState(long uid) {
        BuddyUserInfo me = self;
        return me != null && me.uid == uid ? me : buddies.get(uid);
    }

    @Override
    public String getDefaultGroupName() {
        return friendGroups.get(0);
    }

    @Override
    public String getDefaultRemark() {
        return "";
    }

    @Override
    public void deleteFriendGroup(int groupId) {
        if (groupId != 0) {
            friendGroups.remove(groupId);
        }
    }

    @Override
    public void renameFriendGroup(String oldName, String newName) {
        for (Map.Entry<Integer, String> e : friendGroups.entrySet()) {
            if (e.getValue().equals(oldName)) {
                e.setValue(newName);
            }
        }
    }

    @Override
    public void modifyFriendGroup(String oldGroupName, String newGroupName) {
        renameFriendGroup(oldGroupName, newGroupName);
    }

    @Override
    public void loadFriendGroups() {
        requestFriendGroups();
    }

    @Override
    public void requestFriendGroups() {
        notifyClients(IImFriendClient.class, "onRequestFriendGroups", new ArrayList<>(friendGroups.values()));
    }

    @Override
    public List<ImFriendInfo> getFriendList() {
        List<ImFriendInfo> list = new ArrayList<>();
        synchronized (buddies) {
            for (BuddyUserInfo b : buddies.values()) {
                list.add(ImFriendConverter.toImFriendInfo(b));
            }
        }
        return list;
    }

    @Override
    public List<Long> getFriendUids() {
        synchronized (buddies) {
            return new ArrayList<>(buddies.keySet());
        }
    }

    /** Asks the IM service to add the user as a buddy; the answer is onAddFriendNotify. */
    @Override
    public void addFriend(long uid) {
        ImUserOutlet.addBuddy(uid, "");
    }

    @Override
    public void sendAddMeRequest(long uid, int style, String req_msg) {
        ImUserOutlet.addBuddy(uid, req_msg);
    }

    @Override
    public void sendFriendRequest(long uid, String req_msg, String ch_msg, String en_msg) {
        ImUserOutlet.addBuddy(uid, req_msg);
    }

    @Override
    public void addFriendWithGroup(long uid, int groupId, String nickName, String headUrl, String msg) {
        ImUserOutlet.addBuddy(uid, msg);
    }

    @Override
    public void addFriendFull(long uid, int groupId, String nickName, String headUrl, String ticket, boolean autoSave, String msg) {
        ImUserOutlet.addBuddy(uid, msg);
    }

    /** The IM service adds buddies at once, so no request is left pending to cancel. */
    @Override
    public void cancelFriendRequest(long uid) {
        Logger2.info(TAG, "no pending request to %d", uid);
    }

    @Override
    public void replyAddMeRequest(long uid, int style, String appReserved, String chName, String enName, AddMeReqOperator sOperator) {
        if (sOperator == AddMeReqOperator.Accept) {
            ImUserOutlet.addBuddy(uid, appReserved);
        }
    }

    @Override
    public void deleteFriends(List<Long> uidList) {
        for (Long uid : uidList) {
            removeFriend(uid);
        }
    }

    @Override
    public void removeFriend(long uid) {
        ImUserOutlet.removeBuddy(uid);
    }

    @Override
    public void refreshFriend(long uid) {
        ImUserOutlet.queryUserDetailInfo(uid);
    }

    @Override
    public void refreshFriendList() {
        ImUserOutlet.queryBuddyList();
    }

    @Override
    public boolean isFriend(long uid) {
        return buddies.containsKey(uid);
    }

    @Override
    public boolean isMyFriend(long id) {
        return isFriend(id);
    }

    @Override
    public void setFriendRemark(long uid, String remark, String groupName) {
        ImUserOutlet.updateRemarks(uid, remark);
    }

    @Override
    public void updateFriendRemark(long uid, String remark, String groupName) {
        ImUserOutlet.updateRemarks(uid, remark);
    }

    @Override
    public void changeFriendNickName(long uid, String name) {
        ImUserOutlet.updateRemarks(uid, name);
    }

    @Override
    public void setFriendListVersion(int version) {
        friendListVersion = version;
    }

    @Override
    public boolean isFriendBlocked(long uid) {
        return blackList.contains(uid);
    }

    @Override
    public boolean isInBlackList(Long imId) {
        return blackList.contains(imId);
    }

    @Override
    public int getFriendCount() {
        return buddies.size();
    }

    @Override
    public int getOnlineFriendCount() {
        int n = 0;
        synchronized (buddies) {
            for (BuddyUserInfo b : buddies.values()) {
                n += b.online ? 1 : 0;
            }
        }
        return n;
    }

    @Override
    public void updateFriendList(List<ImFriendInfo> friendList, Map<Long, String> friendNickNameTemporary) {
        buddies.clear();
        mergeFriendList(friendList, null);
        updateFriendNames(new ArrayList<>(friendNickNameTemporary.keySet()), friendNickNameTemporary);
    }

    @Override
    public void mergeFriendList(List<ImFriendInfo> friendList, Map<Long, String> friendRemarkNames) {
        for (ImFriendInfo f : friendList) {
            BuddyUserInfo b = new BuddyUserInfo();
            b.uid = f.id;
            b.imId = f.imId;
            b.nickName = f.nickName;
            b.remark = friendRemarkNames != null && friendRemarkNames.containsKey(f.id) ? friendRemarkNames.get(f.id) : f.reserve1;
            b.headPhotoUrl = f.headPhotoUrl;
            b.sign = f.sign;
            b.online = f.onlineStatus == com.garvato.core.user.UserInfo.OnlineState.Online;
            buddies.put(f.id, b);
        }
    }

    @Override
    public void removeBlackFriend(long uid) {
        blackList.remove(uid);
    }

    @Override
    public void removeFromBlackList(Long imId) {
        blackList.remove(imId);
    }

    @Override
    public void removeBlackListUsers(List<Long> imIds) {
        blackList.removeAll(imIds);
    }

    @Override
    public List<Long> getBlackListUids() {
        return new ArrayList<>(blackList);
    }

    @Override
    public void addBlackList(List<Long> uids) {
        for (Long uid : uids) {
            blackList.add(uid);
            notifyClients(IImBlackListClient.class, "onMoveBuddyToBackListNotify", uid, 200);
        }
    }

    @Override
    public void clearBlackList() {
        blackList.clear();
    }

    @Override
    public boolean isFriendListReady() {
        return ready;
    }

    @Override
    public void clearFriendCache() {
        buddies.clear();
        self = null;
        ready = false;
    }

    @Override
    public void updateFriendNames(List<Long> imIds, Map<Long, String> names) {
        for (Long uid : imIds) {
            BuddyUserInfo b = buddies.get(uid);
            if (b != null && names.containsKey(uid)) {
                b.nickName = names.get(uid);
            }
        }
    }

    @Override
    public boolean containsAllFriends(List<Long> imIds) {
        return buddies.keySet().containsAll(imIds);
    }

    @Override
    public Map<Long, String> getFriendRemarks() {
        Map<Long, String> remarks = new LinkedHashMap<>();
        synchronized (buddies) {
            for (BuddyUserInfo b : buddies.values()) {
                remarks.put(b.uid, b.remark);
            }
        }
        return remarks;
    }

    /** Sets the remarks kept here (as the IM service sent them); false where one is not a buddy. */
    @Override
    public boolean updateRemarks(Map<Long, String> remarks) {
        boolean all = true;
        for (Map.Entry<Long, String> e : remarks.entrySet()) {
            BuddyUserInfo b = buddies.get(e.getKey());
            if (b == null) {
                all = false;
            } else {
                b.remark = e.getValue();
            }
        }
        return all;
    }

    @Override
    public ImFriendInfo parseFriendInfo(GroupBanProtocol.ProtoFriendInfo userInfo) {
        return ImFriendConverter.toImFriendInfo(toBuddy(userInfo));
    }

    @Override
    public Map<Long, String> getFriendNames() {
        Map<Long, String> names = new LinkedHashMap<>();
        synchronized (buddies) {
            for (BuddyUserInfo b : buddies.values()) {
                names.put(b.uid, b.nickName);
            }
        }
        return names;
    }

    @Override
    public boolean setFriendNames(Map<Long, String> names) {
        updateFriendNames(new ArrayList<>(names.keySet()), names);
        return containsAllFriends(new ArrayList<>(names.keySet()));
    }
}
