package com.yy.mobile.event.ui;

import com.yy.mobile.ui.notify.NotifyInfo;

/**
 * Posted on the event bus when a notice for the message center arrives; it carries the notice when it
 * is one to show, none when only the unread counts changed.
 */
public class NotifyMsgEvent {
    private final NotifyInfo info;

    public NotifyMsgEvent(NotifyInfo info) {
        this.info = info;
    }

    public NotifyInfo getInfo() {
        return info;
    }
}
