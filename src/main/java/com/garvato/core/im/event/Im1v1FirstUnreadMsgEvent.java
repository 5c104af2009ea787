package com.garvato.core.im.event;

import com.garvato.core.im.Im1v1MsgInfo;

/** The first unread message of the chat with the buddy, when the chat opens. */
public class Im1v1FirstUnreadMsgEvent {
    private final long buddyId;
    private final Im1v1MsgInfo msgInfo;

    public Im1v1FirstUnreadMsgEvent(long buddyId, Im1v1MsgInfo msgInfo) {
        this.buddyId = buddyId;
        this.msgInfo = msgInfo;
    }

    public long getBuddyId() {
        return buddyId;
    }

    public Im1v1MsgInfo getMsgInfo() {
        return msgInfo;
    }
}
