package com.garvato.core.im;

import java.util.List;

/** The one-to-one messages, in a table of their own per buddy, and the group messages. */
public interface ImDbMessageOps {

    /** Stores (or updates) the message of the conversation with the buddy. */
    void saveMessage(long buddyUid, Im1v1MsgInfo msg);

    /** The messages with the buddy, the oldest first. */
    List<Im1v1MsgInfo> queryMessages(long buddyUid);

    void deleteMessage(long buddyUid, long seqId);

    void clearMessages(long buddyUid);

    /** Marks the buddy's messages read. */
    void markMessagesRead(long buddyUid);

    void saveGroupMessage(ImGroupMsgInfo msg);

    /** The messages of the group's folder, the oldest first. */
    List<ImGroupMsgInfo> queryGroupMessages(long groupId, long folderId);
}
