package com.yy.mobile.model.action;

import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.Action;

/**
 * The current account changed (null: none).
 */
public class LoginInfoEvent implements Action {

    private final Account account;

    public LoginInfoEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getActionTypeName() {
        return LoginInfoEvent.class.getName();
    }
}
