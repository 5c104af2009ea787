/*
 * Group-management module contract: reading group info, owners and member roles; joining,
 * quitting, deleting and dismissing groups; editing members, admins, nicknames and message-receive
 * modes; sending and accepting invitations; and updating the auth mode and display flags. Groups
 * are addressed by long ids, while roles, invitation types and auth modes cross the interface as
 * plain ints.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreModule;

import java.util.List;

public interface IImGroupCore extends ICoreModule {

    /**
     * No method here takes this enum; sendGroupInvitation receives the invitation type as an int.
     */
    enum InvitationType {
        /**
         * 邀请其他频道的用户入群
         */
        Inv_Channel_To_Group,

        /**
         * 通过邀请码入文件夹
         */
        Inv_Code_To_Folder,

        /**
         * 通过邀请码入群
         */
        Inv_Code_To_Group,

        /**
         * 邀请入文件夹
         */
        Inv_To_Folder,

        /**
         * 邀请入群
         */
        Inv_to_Group,

        /**
         * 邀请种类未指定
         */
        Inv_Unknown
    }

    ImGroupInfo getGroupInfoByUid(long myUid, long sid);

    long getGroupOwner(long imGroupId);

    ImGroupInfo getGroupById(long imGroupId);

    /**
     * Roles are plain ints, here and in setGroupMemberRole, so no enum limits the accepted values.
     */
    int getGroupMemberRole(long groupUid, long memberId);

    /** Whether the signed-in user is a member of the group (or its folder); callers pass the folder id. */
    boolean isGroupMember(long groupId, long folderId);

    void joinGroup(long groupId, String validateInfo);

    void quitGroups(List<Long> groupIdList);

    void deleteGroups(List<Long> groupIdList);

    void dismissGroup(long groupUid);

    void addGroupMembers(long groupUid, List<Long> memberList);

    void removeGroupMembers(long groupUid, List<Long> memberList);

    void setGroupMsgRcvMode(long groupUid, long uid, ImGroupInfo.GroupMsgRcvMode msgRcvMode);

    void setGroupAdmin(long groupUid, long adminUid);

    void setGroupMemberRole(long groupUid, long memberUid, int role);

    void setGroupNickName(long groupUid, long memberUid, String groupNickName);

    void reportGroupMember(long linkId, long groupId, long userId, int ubbType, int reqId);

    void sendGroupInvitation(long groupUid, long inviterUid, long fgid, String validateInfo, int invitationType);

    void acceptGroupInvitation(long groupUid, long acceptInviterUid);

    List<ImGroupInfo> getGroupList();

    /**
     * 获取群信息。
     * @param groupUid 群的uid
     */
    ImGroupInfo loadGroupInfo(long groupUid);

    /**
     * Takes the mode as an int rather than as a GroupAuthMode constant.
     */
    void updateGroupAuthMode(int groupAuthMode, String whoSetAuthMode);

    void updateGroupFlags(boolean showMemberInfo, boolean showGroupBar);
}
