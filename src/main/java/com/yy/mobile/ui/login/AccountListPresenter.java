package com.yy.mobile.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garvato.core.auth.AccountInfo;
import com.yy.meplus.R;
import com.yy.mobile.model.store.bizmodel.Account;

/**
 * The saved accounts of the login form's dropdown: picking one fills the form, its remove button
 * asks the view to confirm the removal.
 */
public class AccountListPresenter {

    private AccountListView view;
    private final LoginPresenter loginPresenter;
    private final AccountAdapter adapter = new AccountAdapter();

    public AccountListPresenter(AccountListView view, LoginPresenter loginPresenter) {
        this.view = view;
        this.loginPresenter = loginPresenter;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void selectAccount(int position) {
        loginPresenter.selectAccount(adapter.getItem(position));
    }

    public void release() {
        view = null;
    }

    private static Account toAccount(AccountInfo info) {
        return new Account.LoginModelBuilder()
                .setUserId(info.userId)
                .setAccountName(info.name)
                .setPassport(info.passport)
                .setIconUrl(info.iconUrl)
                .setLoginType(info.loginType)
                .build();
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return loginPresenter.getAccounts().size();
        }

        @Override
        public AccountInfo getItem(int position) {
            return loginPresenter.getAccounts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).userId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_account, parent, false);
            }
            final AccountInfo info = getItem(position);
            ((TextView) convertView.findViewById(R.id.login_account_name)).setText(info.name);
            convertView.findViewById(R.id.login_account_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (view != null) {
                        view.showRemoveAccountDialog(toAccount(info));
                    }
                }
            });
            return convertView;
        }
    }
}
