package com.yy.mobile.ui.im;

import android.os.Bundle;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.GroupAuthMode;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImGroupInfo;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The group page's logic: the group (from the search results handed on, else by the extras' group id),
 * the user's role in it, entering its chat, joining it (by its way of admission) and the receive mode.
 */
public class GroupDetailInfoPresenter {
    public static final String KEY_GROUPS = "group_list";
    public static final String KEY_GROUP_ID = "gid";

    private IGroupDetailInfoView view;
    private ImGroupInfo groupInfo;
    private final long groupId;

    public GroupDetailInfoPresenter(IGroupDetailInfoView view, Bundle extras) {
        this.view = view;
        ArrayList<?> list = extras == null ? null : (ArrayList<?>) extras.getSerializable(KEY_GROUPS);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof ImGroupInfo) {
                    groupInfo = (ImGroupInfo) o;
                    break;
                }
            }
        }
        groupId = groupInfo != null ? groupInfo.groupId : extras == null ? 0 : extras.getLong(KEY_GROUP_ID);
        CoreManager.addClient(this);
    }

    private static IImGroupCore core() {
        return CoreManager.getCore(IImGroupCore.class);
    }

    public ImGroupInfo getGroupInfo() {
        return groupInfo;
    }

    /** Shows the group: a folder (type 1) or the group itself (type 0), with the user's role in it. */
    public void requestDetailInfo() {
        if (view == null || groupInfo == null) {
            return;
        }
        long me = CoreManager.getAuthCore().getUserId();
        boolean folder = groupInfo.folderId != 0 && groupInfo.folderId != groupInfo.groupId;
        view.setDetailGroupOrFolderInfo(folder ? 1 : 0, groupInfo, core().getGroupOwner(groupId) == me,
                groupInfo.folderId, core().getGroupMemberRole(groupId, me));
    }

    /** The role comes from the group core's members: shown with the group. */
    public void requestMemberState() {
        requestDetailInfo();
    }

    public void requestGroupInfo() {
        ImGroupInfo info = core().getGroupById(groupId);
        if (info != null) {
            groupInfo = info;
            requestDetailInfo();
        }
    }

    @CoreEvent(coreClientClass = IImGroupClient.class)
    public void onGroupListReady(List<ImGroupInfo> groups) {
        requestGroupInfo();
    }

    @CoreEvent(coreClientClass = IImGroupClient.class)
    public void onJoinGroupRes(long gid, int res) {
        if (gid == groupId) {
            requestGroupInfo();
        }
    }

    @CoreEvent(coreClientClass = IImGroupClient.class)
    public void onSetGroupMsgRcvMode(long gid, long fid, ImGroupInfo.GroupMsgRcvMode mode, CoreError error) {
        if (view != null && gid == groupId) {
            view.onSetGroupMsgRcvMode(gid, fid, mode, error);
        }
    }

    /** The receive mode row: remind, receive silently or block. */
    public void onContainerClick() {
        if (view == null || groupInfo == null || !(view.getContext() instanceof BaseActivity)) {
            return;
        }
        List<ActionSheetItem> items = new ArrayList<>();
        String[] names = {"接收并提醒", "接收不提醒", "屏蔽群消息"};
        final ImGroupInfo.GroupMsgRcvMode[] modes = {ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Default,
                ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum, ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Forbidden};
        for (int i = 0; i < names.length; i++) {
            final ImGroupInfo.GroupMsgRcvMode mode = modes[i];
            items.add(new ActionSheetItem(names[i], new ActionSheetItem.ActionSheetItemListener() {
                @Override
                public void onClick() {
                    core().setGroupMsgRcvMode(groupId, CoreManager.getAuthCore().getUserId(), mode);
                }
            }));
        }
        ((BaseActivity) view.getContext()).getDialogManager().showActionSheet(items, "取消");
    }

    /** The owner enters the group's chat. */
    public void onPrimaryClick() {
        openChat();
    }

    /** A member enters the group's chat. */
    public void onSecondaryClick() {
        openChat();
    }

    /** Anyone else joins: by a validation request where the group asks for one, else at once. */
    public void onTertiaryClick() {
        if (view == null || groupInfo == null) {
            return;
        }
        if (core().isGroupMember(groupId, groupInfo.folderId)) {
            openChat();
        } else if (groupInfo.authMode == GroupAuthMode.NeedAuth) {
            Bundle extras = new Bundle();
            extras.putInt(KEY_GROUP_ID, (int) groupId);
            NavigationUtils.toValidateActivity(view.getContext(), 4, 1, extras);
        } else {
            core().joinGroup(groupId, "");
        }
    }

    private void openChat() {
        if (view != null && groupInfo != null) {
            NavigationUtils.toGroupChat(view.getContext(), groupId, groupInfo.folderId, 0);
        }
    }

    public void release() {
        view = null;
        CoreManager.removeClient(this);
    }
}
