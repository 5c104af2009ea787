package com.yy.mobile.event.ui;

import com.garvato.core.CoreError;

/**
 * Posted on the event bus when a pull of the message center has finished; the error is null when it
 * succeeded.
 */
public class NotifyMsgUpdateEvent {
    private final CoreError error;

    public NotifyMsgUpdateEvent(CoreError error) {
        this.error = error;
    }

    public CoreError getError() {
        return error;
    }
}
