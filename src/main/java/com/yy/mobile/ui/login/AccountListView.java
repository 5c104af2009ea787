package com.yy.mobile.ui.login;

import com.yy.mobile.model.store.bizmodel.Account;

/** The list of saved accounts under the login form. */
public interface AccountListView {

    void showRemoveAccountDialog(Account account);
}
