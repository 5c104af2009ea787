package com.garvato.core.im;

import com.yy.mobile.util.pref.PrefHelper;
import android.os.Looper;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.im.event.Im1v1ChatEvent;
import com.garvato.core.im.event.Im1v1FirstUnreadMsgEvent;
import com.garvato.core.im.event.Im1v1NewMsgEvent;
import com.garvato.core.im.event.Im1v1UnreadCountEvent;
import com.garvato.core.im.model.store.state.BuddyUserInfo;
import com.im.outlet.ImOutletHandlerBinder;
import com.im.outlet.group.ImGroupOutlet;
import com.im.outlet.imchat.ImChatOutlet;
import com.im.protocol.base.ImChatProtocol;
import com.yy.mobile.EventBus;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The one-to-one messages and the recent conversations: sending through the IM service, the messages it
 * hands on, both stored in the IM database. Chat events go on the EventBus (Im1v1ChatEvent,
 * Im1v1NewMsgEvent, Im1v1UnreadCountEvent, Im1v1FirstUnreadMsgEvent); the conversation list reaches
 * {@link IMineMessageClient} as onConversationsChanged(List) and the unread total as
 * onNewUnreadMsgEntranceCount; group messages reach {@link IImGroupMsgClient} as
 * onNewGroupMessages(gid, fid, List) and a sent one's result as onSendGroupMessageRes(gid, ImGroupMsgInfo).
 */
public class ImMessageCore extends AbstractBaseCore {
    private static long lastSeq;

    /** The buddy whose chat is open: their messages arrive read. */
    private volatile long chattingBuddy;
    /** The group whose chat is open. */
    private volatile long chattingGroup;
    private int unreadNotify;

    private final YYHandler handler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(message = 41009)
        public void onPullImChatMsgRes(long fromUid, long imid, Map<Long, ImChatProtocol.ImChatMsgInfo> msgs) {
            List<Im1v1MsgInfo> received = new ArrayList<>();
            List<Im1v1MsgInfo> stored = db().queryMessages(fromUid);
            MessageType type = MessageType.FriendMsg;
            for (ImChatProtocol.ImChatMsgInfo in : msgs.values()) {
                if (in.stranger) {
                    // a greeting: dropped while the user does not receive greetings
                    if (!PrefHelper.getInstance().getBoolean(SAY_HELLO_SWITCH, true)) {
                        continue;
                    }
                    type = MessageType.SayHello;
                }
                Im1v1MsgInfo m = new Im1v1MsgInfo();
                m.seqId = in.imid;
                m.globSeqid = in.imid;
                m.sendUid = fromUid;
                m.peerUid = fromUid;
                m.isSend = false;
                m.msgText = in.text;
                m.nickName = in.nick;
                m.timeStamp = in.timestamp * 1000;
                m.msgRawType = ImMsgInfo.TEXT_RAW_TYPE;
                m.sendType = ImMsgInfo.SENDED;
                m.readType = fromUid == chattingBuddy ? ImMsgInfo.READ : ImMsgInfo.NOT_READ;
                if (stored.contains(m)) {
                    continue;
                }
                db().saveMessage(fromUid, m);
                received.add(m);
            }
            if (received.isEmpty()) {
                return;
            }
            Im1v1MsgInfo last = received.get(received.size() - 1);
            int unread = fromUid == chattingBuddy ? 0 : received.size();
            unreadNotify += unread;
            updateConversation(type, fromUid, last.nickName, last.msgText, last.timeStamp, unread);
            EventBus.getDefault().post(new Im1v1NewMsgEvent(fromUid, received));
            queryUnreadMsgCount();
        }

        @MessageHandler(message = 41007)
        public void onSendChatMsgRes(long uid, long imid, byte reason, int chatType, String extraInfo, long seqId, long timestampSec) {
            for (Im1v1MsgInfo m : db().queryMessages(uid)) {
                if (m.seqId == seqId) {
                    m.sendType = reason == 0 ? ImMsgInfo.SENDED : ImMsgInfo.NOT_SENDED;
                    m.globSeqid = imid;
                    m.isSendToServer = reason == 0;
                    db().saveMessage(uid, m);
                    EventBus.getDefault().post(new Im1v1ChatEvent(uid, m));
                }
            }
        }

        @MessageHandler(message = 41006)
        public void onRecvGChatMsg(ImChatProtocol.ImChatMsgInfo in) {
            ImGroupMsgInfo m = new ImGroupMsgInfo(in.fromUid, in.groupId, in.folderId, in.imid, in.timestamp,
                    in.timestamp * 1000, in.text, in.nick);
            m.sendType = ImMsgInfo.SENDED;
            int unread = in.groupId == chattingGroup ? 0 : 1;
            m.readType = unread == 0 ? ImMsgInfo.READ : ImMsgInfo.NOT_READ;
            db().saveGroupMessage(m);
            updateGroupConversation(in.groupId, in.folderId, in.text, m.timeStamp, unread);
            notifyClients(IImGroupMsgClient.class, "onNewGroupMessages", in.groupId, in.folderId, Collections.singletonList(m));
            queryUnreadMsgCount();
        }

        @MessageHandler(message = 41004)
        public void onSendGChatMsgRes(int resCode, long gid, long seqId, long timestampSec) {
            for (ImGroupMsgInfo m : sentGroupMessages) {
                if (m.groupId == gid && m.seqId == seqId) {
                    sentGroupMessages.remove(m);
                    m.sendType = resCode == 0 ? ImMsgInfo.SENDED : ImMsgInfo.NOT_SENDED;
                    db().saveGroupMessage(m);
                    notifyClients(IImGroupMsgClient.class, "onSendGroupMessageRes", gid, m);
                    return;
                }
            }
        }
    };

    /** Whether greetings (messages from strangers) are received; on unless the user switched it off. */
    public static final String SAY_HELLO_SWITCH = "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH";

    private final List<ImGroupMsgInfo> sentGroupMessages = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ImMessageCore() {
        ImOutletHandlerBinder.bindHandler(handler);
    }

    private static IImDbCore db() {
        return CoreManager.getCore(IImDbCore.class);
    }

    private static synchronized long nextSeq() {
        lastSeq = Math.max(lastSeq + 1, System.currentTimeMillis() * 1000);
        return lastSeq;
    }

    /** Sets the conversation's last message; adds the unread count, shown under the buddy's remark or name. */
    private void updateConversation(MessageType type, long buddyUid, String nick, String text, long time, int unread) {
        MyMessageInfo c = db().findConversation(type, buddyUid, 0, 0);
        if (c == null) {
            c = new MyMessageInfo();
            c.msgType = type;
            c.senderUid = buddyUid;
        }
        BuddyUserInfo buddy = CoreManager.getCore(IImFriendCore.class).getFriendState(buddyUid);
        if (buddy != null) {
            c.senderName = StringUtils.isNullOrEmpty(buddy.remark) ? buddy.nickName : buddy.remark;
            c.senderPhotoUrl = buddy.headPhotoUrl;
        } else if (!StringUtils.isNullOrEmpty(nick)) {
            c.senderName = nick;
        }
        c.msgText = text;
        c.sendTime = time;
        c.unReadCount += unread;
        c.status = c.unReadCount > 0 ? MyMessageInfo.Status.UNREAD : MyMessageInfo.Status.READED;
        db().saveConversation(c);
        notifyClients(IMineMessageClient.class, "onConversationsChanged", db().queryConversations());
    }

    private void updateGroupConversation(long groupId, long folderId, String text, long time, int unread) {
        MyMessageInfo c = db().findConversation(MessageType.GroupMsg, 0, groupId, folderId);
        if (c == null) {
            c = new MyMessageInfo();
            c.msgType = MessageType.GroupMsg;
            c.senderGid = groupId;
            c.senderFid = folderId;
        }
        ImGroupInfo group = CoreManager.getCore(IImGroupCore.class).getGroupById(groupId);
        if (group != null) {
            c.senderName = group.groupName;
            c.senderPhotoUrl = group.logoUrl;
        }
        c.msgText = text;
        c.sendTime = time;
        c.unReadCount += unread;
        c.status = c.unReadCount > 0 ? MyMessageInfo.Status.UNREAD : MyMessageInfo.Status.READED;
        db().saveConversation(c);
        notifyClients(IMineMessageClient.class, "onConversationsChanged", db().queryConversations());
    }

    /** Sends the text message to the buddy: stored as sending, then marked sent or not sent by the IM service's answer. */
    public void sendMessage(long buddyUid, Im1v1MsgInfo msg) {
        msg.seqId = nextSeq();
        msg.isSend = true;
        msg.peerUid = buddyUid;
        msg.sendUid = CoreManager.getAuthCore().getUserId();
        msg.timeStamp = System.currentTimeMillis();
        msg.sendType = ImMsgInfo.SENDING;
        msg.readType = ImMsgInfo.READ;
        msg.msgRawType = ImMsgInfo.TEXT_RAW_TYPE;
        db().saveMessage(buddyUid, msg);
        // a reply to a greeting stays in the greeting's conversation
        updateConversation(db().findConversation(MessageType.SayHello, buddyUid, 0, 0) != null ? MessageType.SayHello
                : MessageType.FriendMsg, buddyUid, null, msg.msgText, msg.timeStamp, 0);
        ImChatOutlet.sendChatMsg(buddyUid, msg.seqId, msg.msgText, CoreManager.getAuthCore().getAccountName());
    }

    /** Sends a message that was not sent again. */
    public void resendMessage(long buddyUid, Im1v1MsgInfo msg) {
        db().deleteMessage(buddyUid, msg.seqId);
        sendMessage(buddyUid, msg);
    }

    /** The messages with the buddy, the oldest first. */
    public List<Im1v1MsgInfo> queryMessages(long buddyUid) {
        return db().queryMessages(buddyUid);
    }

    /**
     * The chat with the buddy opens (0: closes): the buddy's first unread message and their unread count
     * are posted, then their messages are marked read.
     */
    public void setChattingBuddy(long buddyUid) {
        chattingBuddy = buddyUid;
        if (buddyUid == 0) {
            return;
        }
        int unread = 0;
        Im1v1MsgInfo first = null;
        for (Im1v1MsgInfo m : db().queryMessages(buddyUid)) {
            if (m.readType == ImMsgInfo.NOT_READ) {
                unread++;
                first = first == null ? m : first;
            }
        }
        EventBus.getDefault().post(new Im1v1UnreadCountEvent(buddyUid, unread));
        if (first != null) {
            EventBus.getDefault().post(new Im1v1FirstUnreadMsgEvent(buddyUid, first));
        }
        db().markMessagesRead(buddyUid);
        MyMessageInfo c = db().findConversation(MessageType.FriendMsg, buddyUid, 0, 0);
        if (c != null && c.unReadCount > 0) {
            markConversationRead(c);
        }
        MyMessageInfo hello = db().findConversation(MessageType.SayHello, buddyUid, 0, 0);
        if (hello != null && hello.unReadCount > 0) {
            markConversationRead(hello);
        }
    }

    public void deleteMessage(long buddyUid, Im1v1MsgInfo msg) {
        db().deleteMessage(buddyUid, msg.seqId);
    }

    public void clearMessages(long buddyUid) {
        db().clearMessages(buddyUid);
    }

    /** The recent conversations, the newest first. */
    public List<MyMessageInfo> queryConversations() {
        return db().queryConversations();
    }

    public void markConversationRead(MyMessageInfo c) {
        c.unReadCount = 0;
        c.status = MyMessageInfo.Status.READED;
        db().saveConversation(c);
        notifyClients(IMineMessageClient.class, "onConversationsChanged", db().queryConversations());
        queryUnreadMsgCount();
    }

    public void deleteConversation(long id) {
        db().deleteConversation(id);
        notifyClients(IMineMessageClient.class, "onConversationsChanged", db().queryConversations());
        queryUnreadMsgCount();
    }

    /** The count of messages that arrived since the chat screen was last shown. */
    public int getUnreadNotify() {
        return unreadNotify;
    }

    public void resetUnreadNotify() {
        unreadNotify = 0;
    }

    /** Answers onNewUnreadMsgEntranceCount with the unread messages of all conversations. */
    public void queryUnreadMsgCount() {
        int unread = 0;
        for (MyMessageInfo c : db().queryConversations()) {
            unread += c.unReadCount;
        }
        notifyClients(IMineMessageClient.class, "onNewUnreadMsgEntranceCount", unread, 0);
    }

    /** Sends the text to the group's folder: stored as sending, then marked by the IM service's answer. */
    public ImGroupMsgInfo sendGroupMessage(long groupId, long folderId, String text, String nickName) {
        long now = System.currentTimeMillis();
        ImGroupMsgInfo m = new ImGroupMsgInfo(CoreManager.getAuthCore().getUserId(), groupId, folderId, nextSeq(),
                now / 1000, now, text, nickName);
        m.sendType = ImMsgInfo.SENDING;
        m.readType = ImMsgInfo.READ;
        db().saveGroupMessage(m);
        sentGroupMessages.add(m);
        updateGroupConversation(groupId, folderId, text, now, 0);
        ImGroupOutlet.sendGChatMsg(groupId, folderId, m.seqId, text, nickName);
        return m;
    }

    public List<ImGroupMsgInfo> queryGroupMessages(long groupId, long folderId) {
        return db().queryGroupMessages(groupId, folderId);
    }

    /** The group's chat opens (0: closes): its conversation is read. */
    public void setChattingGroup(long groupId, long folderId) {
        chattingGroup = groupId;
        MyMessageInfo c = groupId == 0 ? null : db().findConversation(MessageType.GroupMsg, 0, groupId, folderId);
        if (c != null && c.unReadCount > 0) {
            markConversationRead(c);
        }
    }
}
