package com.yy.mobile.model.action;

import com.garvato.core.user.UserInfo.OnlineState;
import com.yy.mobile.model.Action;

/**
 * The online state of the current account changed.
 */
public class OnlineStateEvent implements Action {

    private final OnlineState onlineState;

    public OnlineStateEvent(OnlineState onlineState) {
        this.onlineState = onlineState;
    }

    public OnlineState getOnlineState() {
        return onlineState;
    }

    @Override
    public String getActionTypeName() {
        return OnlineStateEvent.class.getName();
    }
}
