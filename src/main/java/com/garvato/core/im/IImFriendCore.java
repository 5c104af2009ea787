/*
 * Friend-management module contract covering friend lookups, lists, counts, names and remarks,
 * friend requests and their replies, friend groups, and a blacklist. Most methods identify users
 * by a primitive long uid, while the blacklist queries and removals take boxed Long ids.
 */
package com.garvato.core.im;

import com.im.protocol.base.GroupBanProtocol;
import com.garvato.core.ICoreModule;
import com.garvato.core.im.model.store.state.BuddyUserInfo;

import java.util.List;
import java.util.Map;

public interface IImFriendCore extends ICoreModule {

    BuddyUserInfo getFriendState(long uid);

    String getDefaultGroupName();

    String getDefaultRemark();

    void deleteFriendGroup(int groupId);

    void renameFriendGroup(String oldName, String newName);

    List<ImFriendInfo> getFriendList();

    List<Long> getFriendUids();

    void sendAddMeRequest(long uid, int style, String req_msg);

    void cancelFriendRequest(long uid);

    /**
     * The accept, refuse or cancel decision travels as the sOperator enum rather than as a flag.
     */
    void replyAddMeRequest(long uid, int style, String appReserved, String chName, String enName, AddMeReqOperator sOperator);

    void deleteFriends(List<Long> uidList);

    void addFriendWithGroup(long uid, int groupId, String nickName, String headUrl, String msg);

    void refreshFriend(long uid);

    void refreshFriendList();

    void addFriend(long uid);

    /**
     * getInt encodes a constant as its ordinal, so Accept is 0, NotAccept 1 and Cancel 2;
     * reordering or inserting constants changes every encoded value.
     */
    enum AddMeReqOperator {
        Accept,      // 接受好友请求
        NotAccept,   // 拒绝好友请求
        Cancel;      // 取消接收

        /**
         * Package-private, so only code in com.garvato.core.im can obtain the numeric form.
         */
        int getInt() {
            return this.ordinal();
        }
    }

    boolean isFriend(long uid);

    void sendFriendRequest(long uid, String req_msg, String ch_msg, String en_msg);

    void setFriendRemark(long uid, String remark, String groupName);

    void loadFriendGroups();

    void updateFriendRemark(long uid, String remark, String groupName);

    void setFriendListVersion(int version);

    void addFriendFull(long uid, int groupId, String nickName, String headUrl, String ticket, boolean autoSave, String msg);

    boolean isFriendBlocked(long uid);

    boolean isMyFriend(long id);

    void modifyFriendGroup(String oldGroupName, String newGroupName);

    int getFriendCount();

    int getOnlineFriendCount();

    void requestFriendGroups();

    void updateFriendList(List<ImFriendInfo> friendList, Map<Long, String> friendNickNameTemporary);

    void mergeFriendList(List<ImFriendInfo> friendList, Map<Long, String> friendRemarkNames);

    void removeBlackFriend(long uid);

    boolean isFriendListReady();

    void clearFriendCache();

    void updateFriendNames(List<Long> imIds, Map<Long, String> names);

    void changeFriendNickName(long uid, String name);

    /**
     * Takes a boxed Long, unlike most methods here, so a null id compiles and its handling is left
     * to the implementation.
     */
    void removeFromBlackList(Long imId);

    void removeBlackListUsers(List<Long> imIds);

    boolean isInBlackList(Long imId);

    boolean containsAllFriends(List<Long> imIds);

    void removeFriend(long uid);

    List<Long> getBlackListUids();

    void addBlackList(List<Long> uids);

    void clearBlackList();

    Map<Long, String> getFriendRemarks();

    boolean updateRemarks(Map<Long, String> remarks);

    /**
     * Converts one protocol ProtoFriendInfo into the ImFriendInfo entity that the list methods
     * return and accept.
     */
    ImFriendInfo parseFriendInfo(GroupBanProtocol.ProtoFriendInfo userInfo);

    Map<Long, String> getFriendNames();

    boolean setFriendNames(Map<Long, String> names);
}
