package com.yy.mobile.model.action;

import com.yy.mobile.model.Action;

/**
 * The current account was kicked off; true when because it was deleted.
 */
public class KickoffStateEvent implements Action {

    private final boolean kickedOffByDelete;

    public KickoffStateEvent(boolean kickedOffByDelete) {
        this.kickedOffByDelete = kickedOffByDelete;
    }

    public boolean isKickedOffByDelete() {
        return kickedOffByDelete;
    }

    @Override
    public String getActionTypeName() {
        return KickoffStateEvent.class.getName();
    }
}
