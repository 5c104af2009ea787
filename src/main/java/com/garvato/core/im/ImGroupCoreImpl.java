package com.garvato.core.im;

import android.os.Looper;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.im.outlet.ImOutletHandlerBinder;
import com.im.outlet.group.ImGroupOutlet;
import com.im.protocol.base.GroupProtocol;
import com.yy.mobile.YYHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM groups: the groups the IM service keeps (the user's own stored in the IM database), joining
 * one, and the settings the user makes to their groups, kept here. Answers reach {@link IImGroupClient}:
 * onGroupListReady(List), onJoinGroupRes(gid, res), onSetGroupMsgRcvMode(gid, fid, mode, CoreError).
 */
public class ImGroupCoreImpl extends AbstractBaseCore implements IImGroupCore {
    private final Map<Long, ImGroupInfo> groups = new LinkedHashMap<>();
    private final Map<Long, Boolean> member = new LinkedHashMap<>();
    private final Map<Long, Long> owners = new LinkedHashMap<>();

    private final YYHandler handler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(message = 43004)
        public void onGetGroupListRes(ArrayList<GroupProtocol.GroupSummary> list) {
            groups.clear();
            for (GroupProtocol.GroupSummary g : list) {
                ImGroupInfo info = new ImGroupInfo();
                info.groupId = g.groupId;
                info.folderId = g.folderId;
                info.groupName = g.name;
                info.folderName = g.name;
                info.groupDesc = g.desc;
                info.authMode = GroupAuthMode.values()[Math.min(g.authMode, GroupAuthMode.values().length - 1)];
                groups.put(g.groupId, info);
                member.put(g.groupId, g.member);
                owners.put(g.groupId, g.ownerUid);
            }
            CoreManager.getCore(IImDbCore.class).saveGroups(getGroupList());
            notifyClients(IImGroupClient.class, "onGroupListReady", getGroupList());
        }

        @MessageHandler(message = 43002)
        public void onJoinGroupOrFolderRes(long groupId, int res) {
            if (res == 0 || res == 1) {
                member.put(groupId, true);
                CoreManager.getCore(IImDbCore.class).saveGroups(getGroupList());
            }
            notifyClients(IImGroupClient.class, "onJoinGroupRes", groupId, res);
        }
    };

    public ImGroupCoreImpl() {
        ImOutletHandlerBinder.bindHandler(handler);
        CoreManager.addClient(this);
    }

    /** The IM sign-in done: the groups are asked for. */
    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImStateChange(IImLoginClient.ImState state) {
        if (state == IImLoginClient.ImState.Logined) {
            ImGroupOutlet.queryGroupList();
        }
    }

    private boolean mine(long groupId) {
        return Boolean.TRUE.equals(member.get(groupId));
    }

    @Override
    public ImGroupInfo getGroupInfoByUid(long myUid, long sid) {
        return myUid == CoreManager.getAuthCore().getUserId() && mine(sid) ? groups.get(sid) : null;
    }

    @Override
    public long getGroupOwner(long imGroupId) {
        Long owner = owners.get(imGroupId);
        return owner == null ? 0 : owner;
    }

    @Override
    public ImGroupInfo getGroupById(long imGroupId) {
        return groups.get(imGroupId);
    }

    /** 3 for the owner, 2 for the signed-in user as a member, 0 otherwise. */
    @Override
    public int getGroupMemberRole(long groupUid, long memberId) {
        if (getGroupOwner(groupUid) == memberId) {
            return 3;
        }
        return memberId == CoreManager.getAuthCore().getUserId() && mine(groupUid) ? 2 : 0;
    }

    @Override
    public boolean isGroupMember(long groupId, long folderId) {
        ImGroupInfo info = groups.get(groupId);
        return info != null && mine(groupId) && (folderId == 0 || folderId == info.folderId);
    }

    @Override
    public void joinGroup(long groupId, String validateInfo) {
        ImGroupOutlet.joinGroup(groupId, validateInfo);
    }

    @Override
    public void quitGroups(List<Long> groupIdList) {
        for (Long id : groupIdList) {
            member.put(id, false);
        }
        CoreManager.getCore(IImDbCore.class).saveGroups(getGroupList());
    }

    @Override
    public void deleteGroups(List<Long> groupIdList) {
        quitGroups(groupIdList);
    }

    @Override
    public void dismissGroup(long groupUid) {
        if (getGroupOwner(groupUid) == CoreManager.getAuthCore().getUserId()) {
            groups.remove(groupUid);
            member.remove(groupUid);
        }
    }

    @Override
    public void addGroupMembers(long groupUid, List<Long> memberList) {
        if (memberList.contains(CoreManager.getAuthCore().getUserId())) {
            joinGroup(groupUid, "");
        }
    }

    @Override
    public void removeGroupMembers(long groupUid, List<Long> memberList) {
        if (memberList.contains(CoreManager.getAuthCore().getUserId())) {
            quitGroups(java.util.Collections.singletonList(groupUid));
        }
    }

    @Override
    public void setGroupMsgRcvMode(long groupUid, long uid, ImGroupInfo.GroupMsgRcvMode msgRcvMode) {
        ImGroupInfo info = groups.get(groupUid);
        if (info != null) {
            info.msgRcvMode = msgRcvMode;
        }
        notifyClients(IImGroupClient.class, "onSetGroupMsgRcvMode", groupUid, info == null ? 0 : info.folderId, msgRcvMode, null);
    }

    @Override
    public void setGroupAdmin(long groupUid, long adminUid) {
        owners.put(groupUid, adminUid);
    }

    @Override
    public void setGroupMemberRole(long groupUid, long memberUid, int role) {
        if (role == 3) {
            owners.put(groupUid, memberUid);
        }
    }

    @Override
    public void setGroupNickName(long groupUid, long memberUid, String groupNickName) {
        ImGroupInfo info = groups.get(groupUid);
        if (info != null && memberUid == CoreManager.getAuthCore().getUserId()) {
            info.reserve1 = groupNickName;
        }
    }

    @Override
    public void reportGroupMember(long linkId, long groupId, long userId, int ubbType, int reqId) {
        notifyClients(IImGroupClient.class, "onReportGroupMember", groupId, userId, reqId);
    }

    @Override
    public void sendGroupInvitation(long groupUid, long inviterUid, long fgid, String validateInfo, int invitationType) {
        notifyClients(IImGroupClient.class, "onGroupInvitationSent", groupUid, inviterUid, invitationType);
    }

    @Override
    public void acceptGroupInvitation(long groupUid, long acceptInviterUid) {
        joinGroup(groupUid, "");
    }

    /** The groups the signed-in user belongs to. */
    @Override
    public List<ImGroupInfo> getGroupList() {
        List<ImGroupInfo> list = new ArrayList<>();
        for (ImGroupInfo g : groups.values()) {
            if (mine(g.groupId)) {
                list.add(g);
            }
        }
        return list;
    }

    @Override
    public ImGroupInfo loadGroupInfo(long groupUid) {
        return groups.get(groupUid);
    }

    @Override
    public void updateGroupAuthMode(int groupAuthMode, String whoSetAuthMode) {
        for (ImGroupInfo g : groups.values()) {
            if (getGroupOwner(g.groupId) == CoreManager.getAuthCore().getUserId()) {
                g.authMode = GroupAuthMode.values()[groupAuthMode];
            }
        }
    }

    @Override
    public void updateGroupFlags(boolean showMemberInfo, boolean showGroupBar) {
        for (ImGroupInfo g : getGroupList()) {
            g.allowAdHocChat = showMemberInfo;
        }
    }
}
