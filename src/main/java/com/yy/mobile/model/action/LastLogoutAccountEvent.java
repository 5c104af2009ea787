package com.yy.mobile.model.action;

import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.Action;

/**
 * The account that logged out last, as stored.
 */
public class LastLogoutAccountEvent implements Action {

    private final Account account;

    public LastLogoutAccountEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getActionTypeName() {
        return LastLogoutAccountEvent.class.getName();
    }
}
