package com.garvato.core.account;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

/**
 * Remembers which accounts have signed in on this device.
 */
public class AccountCore {
    private static final String PREFS = "account_login_flags";

    public void setLoginFlag(long uid, boolean loggedIn) {
        AppConfig.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(uid), loggedIn).apply();
    }

    public boolean getLoginFlag(long uid) {
        return AppConfig.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(uid), false);
    }
}
