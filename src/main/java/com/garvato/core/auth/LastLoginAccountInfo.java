/*
 * AccountInfo subtype that adds an autoLogin flag, defaulting to true, and carries that flag
 * through its own copy constructor and reset.
 */
package com.garvato.core.auth;

import com.dodola.rocoo.Hack;

/**
 * 上一次登录的帐号信息<br>
 */
public class LastLoginAccountInfo extends AccountInfo {
    /**
     * 字段名称
     */
    public static final String AUTO_LOGIN = "auto_login";

    /**
     * 自动登录<br>
     */
    public boolean autoLogin = true;

    public LastLoginAccountInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copying a plain AccountInfo leaves autoLogin at its initializer value, true.
     */
    public LastLoginAccountInfo(AccountInfo account) {
        super(account);
    }
    public LastLoginAccountInfo(LastLoginAccountInfo account) {
        super(account);
        autoLogin = account.autoLogin;
    }

    /**
     * Runs from the AccountInfo constructor before autoLogin's initializer, which then sets true
     * again, so a new instance always starts with true.
     */
    @Override
    public void reset() {
        super.reset();
        autoLogin = true;
    }

}
