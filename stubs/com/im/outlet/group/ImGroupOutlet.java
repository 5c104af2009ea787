// Stand-in for the IM SDK's group outlets (com.im.outlet.group): the groups the IM server keeps, joining
// one and sending to it. Answers: 43004 onGetGroupListRes(ArrayList<GroupSummary>), 43002
// onJoinGroupOrFolderRes(long groupId, int res), 41004 onSendGChatMsgRes(int resCode, long gid, long seqId,
// long timestampSec).
package com.im.outlet.group;

import com.im.outlet.ImOutletHandlerBinder;
import com.im.protocol.base.GroupProtocol;

import org.json.JSONArray;

import java.util.ArrayList;

public final class ImGroupOutlet {
    private ImGroupOutlet() {
    }

    /** The groups of the IM server, each telling whether the user is a member. */
    public static void queryGroupList() {
        ImOutletHandlerBinder.request("/im/groups", answer -> {
            JSONArray list = answer.getJSONArray("groups");
            ArrayList<GroupProtocol.GroupSummary> groups = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                groups.add(GroupProtocol.GroupSummary.from(list.getJSONObject(i)));
            }
            ImOutletHandlerBinder.emit(43004, groups);
        });
    }

    public static void joinGroup(final long groupId, String msg) {
        ImOutletHandlerBinder.request("/im/group/join", answer -> ImOutletHandlerBinder.emit(43002, groupId, answer.optInt("code")),
                "gid", groupId, "msg", msg == null ? "" : msg);
    }

    public static void sendGChatMsg(final long groupId, long folderId, final long seqId, String text, String nick) {
        ImOutletHandlerBinder.request("/im/group/send", answer -> ImOutletHandlerBinder.emit(41004, answer.optInt("code"), groupId,
                seqId, answer.optLong("time")), "gid", groupId, "fid", folderId, "text", text, "nick", nick == null ? "" : nick);
    }
}
