package com.yy.mobile.model.action;

import com.garvato.core.auth.IAuthCore.LoginState;
import com.yy.mobile.model.Action;

/**
 * The login state of the current account changed.
 */
public class LoginStateEvent implements Action {

    private final LoginState state;

    public LoginStateEvent(LoginState state) {
        this.state = state;
    }

    public LoginState getState() {
        return state;
    }

    @Override
    public String getActionTypeName() {
        return LoginStateEvent.class.getName();
    }
}
