package com.garvato.core.im.event;

import com.garvato.core.im.Im1v1MsgInfo;

/** New messages from the buddy reached the app. */
public class Im1v1NewMsgEvent {
    private final long buddyId;
    private final java.util.List<Im1v1MsgInfo> messages;

    public Im1v1NewMsgEvent(long buddyId, java.util.List<Im1v1MsgInfo> messages) {
        this.buddyId = buddyId;
        this.messages = messages;
    }

    public long getBuddyId() {
        return buddyId;
    }

    public java.util.List<Im1v1MsgInfo> getMessages() {
        return messages;
    }
}
