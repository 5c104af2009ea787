package com.garvato.core.im.event;

/** The number of unread messages from the buddy. */
public class Im1v1UnreadCountEvent {
    private final long buddyId;
    private final long count;

    public Im1v1UnreadCountEvent(long buddyId, long count) {
        this.buddyId = buddyId;
        this.count = count;
    }

    public long getBuddyId() {
        return buddyId;
    }

    public long getCount() {
        return count;
    }
}
