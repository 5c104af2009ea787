package com.yy.mobile.ui.im.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.im.ImMsgInfo;
import com.yy.meplus.R;

import java.util.Collections;
import java.util.List;

/**
 * The chat of a group's folder (extras "gid", "fid"): its messages with the senders' names, sending
 * through {@link ImMessageCore}, and the messages the others send while it is open.
 */
public class GroupChatActivity extends ChatActivity implements ChatActivity.ChatPresenter {
    private long groupId;
    private long folderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra("gid", 0);
        folderId = getIntent().getLongExtra("fid", groupId);
        msgAdapter.setShowNickName(true);
        initChatPresenter(this);
        ImGroupInfo group = CoreManager.getCore(IImGroupCore.class).getGroupById(groupId);
        titleBar.setTitlte(group == null ? String.valueOf(groupId) : group.groupName);
        showMessages(core().queryGroupMessages(groupId, folderId));
    }

    private static ImMessageCore core() {
        return CoreManager.getCore(ImMessageCore.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        core().setChattingGroup(groupId, folderId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        core().setChattingGroup(0, 0);
    }

    @Override
    protected ImMsgInfo obtainMsgInfo() {
        return new ImGroupMsgInfo();
    }

    @Override
    public void sendMsg(ImMsgInfo info) {
        ImGroupMsgInfo sent = core().sendGroupMessage(groupId, folderId, info.msgText, CoreManager.getAuthCore().getAccountName());
        addMessages(Collections.singletonList(sent));
        listView.setSelection(msgAdapter.getCount() - 1);
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onNewGroupMessages(long gid, long fid, List<ImGroupMsgInfo> messages) {
        if (gid == groupId && fid == folderId) {
            addMessages(messages);
            listView.setSelection(msgAdapter.getCount() - 1);
        }
    }

    @CoreEvent(coreClientClass = IImGroupMsgClient.class)
    public void onSendGroupMessageRes(long gid, ImGroupMsgInfo msg) {
        if (gid == groupId) {
            updateMessage(msg);
        }
    }

    /** Copies the text; deleting and clearing take the messages off this list. */
    @Override
    protected void onItemMenuSelected(int position, int option) {
        ImMsgInfo item = msgAdapter.getItem(position);
        if (option == 0) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("content", item.msgText));
            Toast.makeText(this, R.string.arc, Toast.LENGTH_SHORT).show();
        } else if (option == 1) {
            msgAdapter.removeItem(position);
        } else {
            msgAdapter.clearItems();
        }
    }
}
