package com.yy.mobile.ui.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.im.MessageType;
import com.garvato.core.im.MyMessageInfo;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent conversations of the IM message core for the messages tab: reading, marking read,
 * deleting, clearing a chat's history and sharing a flying ticket into a conversation.
 */
public class MessagePresenter {
    private MessageView view;
    private final List<MyMessageInfo> messages = new ArrayList<>();

    public MessagePresenter(MessageView view, Bundle savedInstanceState) {
        this.view = view;
        CoreManager.addClient(this);
    }

    private static ImMessageCore core() {
        return CoreManager.getCore(ImMessageCore.class);
    }

    public List<MyMessageInfo> getMessages() {
        return messages;
    }

    public void reqMessage() {
        show(core().queryConversations());
    }

    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onConversationsChanged(List<MyMessageInfo> conversations) {
        show(conversations);
    }

    private void show(List<MyMessageInfo> conversations) {
        messages.clear();
        messages.addAll(conversations);
        if (view != null && view.getMessageAdapter() != null) {
            view.getMessageAdapter().setMessages(messages, view.isShareTicket());
        }
    }

    /** The unread counts of the entrance are asked for again. */
    public void refresh() {
        core().queryUnreadMsgCount();
    }

    public void markAsRead(long id) {
        for (MyMessageInfo c : messages) {
            if (c.id == id && c.unReadCount > 0) {
                core().markConversationRead(c);
                return;
            }
        }
    }

    public void deleteMessage(long id) {
        core().deleteConversation(id);
    }

    /** Clears the messages of the conversation's chat; the conversation stays, without its last message. */
    public void clearChatRecord(MyMessageInfo item) {
        if (item.msgType == MessageType.FriendMsg || item.msgType == MessageType.Stranger || item.msgType == MessageType.SayHello) {
            core().clearMessages(item.senderUid);
        }
        item.msgText = "";
        core().markConversationRead(item);
    }

    public void clearSayHelloMessages() {
        for (MyMessageInfo c : new ArrayList<>(messages)) {
            if (c.msgType == MessageType.SayHello) {
                core().deleteConversation(c.id);
            }
        }
    }

    /** Sends the confirmed texts (the remark, and the suggested text when there is one) to the buddy. */
    public void shareToBuddy(MyMessageInfo info, String remarkText, String alternateText) {
        for (String text : new String[]{remarkText, alternateText}) {
            if (!StringUtils.isNullOrEmpty(text)) {
                Im1v1MsgInfo msg = new Im1v1MsgInfo();
                msg.msgText = text;
                core().sendMessage(info.senderUid, msg);
            }
        }
        shared();
    }

    public void shareToGroup(MyMessageInfo info, String remarkText, String alternateText) {
        for (String text : new String[]{remarkText, alternateText}) {
            if (!StringUtils.isNullOrEmpty(text)) {
                core().sendGroupMessage(info.senderGid, info.senderFid, text, CoreManager.getAuthCore().getAccountName());
            }
        }
        shared();
    }

    /** Result 5002 tells the screen that asked for the share that it went out. */
    private void shared() {
        Context context = view == null ? null : view.getListView().getContext();
        if (context instanceof Activity) {
            ((Activity) context).setResult(5002);
            ((Activity) context).finish();
        }
    }

    /** The conversations are read again on resume: no state to keep. */
    public void saveState(Bundle outState) {
    }

    public void detach() {
        view = null;
        CoreManager.removeClient(this);
    }
}
