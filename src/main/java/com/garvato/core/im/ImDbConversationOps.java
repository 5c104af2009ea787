package com.garvato.core.im;

import java.util.List;

import io.reactivex.Single;

/**
 * The recent conversations (one row per buddy or group, with the last message and the unread count) and
 * the friend records the conversations show.
 */
public interface ImDbConversationOps {

    /** Stores the friend record (name, portraits, remark) in place of the old one. */
    Single<ImFriendInfo> updateFriendInfo(ImFriendInfo info);

    /** The conversations, the newest first. */
    List<MyMessageInfo> queryConversations();

    /** The conversation with the sender (buddy uid, or group and folder), or null. */
    MyMessageInfo findConversation(MessageType type, long senderUid, long senderGid, long senderFid);

    void saveConversation(MyMessageInfo info);

    void deleteConversation(long id);
}
