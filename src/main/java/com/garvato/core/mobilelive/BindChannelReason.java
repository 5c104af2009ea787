package com.garvato.core.mobilelive;

/**
 * One channel an anchor may start a live show in, with why it is offered: reason "0" means the
 * channel (channelId) is bound and shows its display id; otherwise the reason is the text to show.
 */
public class BindChannelReason {
    public long channelId;
    public long displayChannelId;
    public String reason;
}
