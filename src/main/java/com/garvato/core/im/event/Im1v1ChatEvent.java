package com.garvato.core.im.event;

import com.garvato.core.im.Im1v1MsgInfo;

/** A sent message of the one-to-one chat changed state (sending, sent, not sent). */
public class Im1v1ChatEvent {
    private final long buddyId;
    private final Im1v1MsgInfo msgInfo;

    public Im1v1ChatEvent(long buddyId, Im1v1MsgInfo msgInfo) {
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
