package com.yy.mobile.model.action;

import com.yy.mobile.model.Action;

/**
 * The current account logged out.
 */
public class LogoutEvent implements Action {

    @Override
    public String getActionTypeName() {
        return LogoutEvent.class.getName();
    }
}
