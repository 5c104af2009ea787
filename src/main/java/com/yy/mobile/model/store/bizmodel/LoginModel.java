package com.yy.mobile.model.store.bizmodel;

import com.garvato.core.auth.IAuthCore.LoginState;
import com.garvato.core.user.UserInfo.OnlineState;

/**
 * The login status of the current account: its login state, online state and whether it was
 * kicked off because the account was deleted.
 */
public final class LoginModel {

    private final LoginState state;
    private final OnlineState onlineState;
    private final boolean kickedOffByDelete;

    public LoginModel(LoginState state, OnlineState onlineState, boolean kickedOffByDelete) {
        this.state = state;
        this.onlineState = onlineState;
        this.kickedOffByDelete = kickedOffByDelete;
    }

    public LoginState getState() {
        return state;
    }

    public OnlineState getOnlineState() {
        return onlineState;
    }

    public boolean isKickedOffByDelete() {
        return kickedOffByDelete;
    }

    @Override
    public String toString() {
        return "LoginModel{state=" + state + ", onlineState=" + onlineState + ", kickedOffByDelete=" + kickedOffByDelete + "}";
    }
}
