package com.garvato.core.auth;

import com.yy.mobile.model.store.bizmodel.Account;

/**
 * Converts between the stored account records (AccountInfo / LastLoginAccountInfo) and the host
 * state's Account.
 */
public final class LoginAccountUtils {

    private LoginAccountUtils() {
    }

    /** A builder holding the stored record; an empty builder for null. */
    public static Account.LoginModelBuilder toLoginBuilder(AccountInfo info) {
        Account.LoginModelBuilder builder = new Account.LoginModelBuilder();
        if (info != null) {
            builder.setUserId(info.userId).setAccountName(info.name).setPassword(info.encryptedPassword)
                    .setPassport(info.passport).setLoginType(info.loginType).setLoginTime(info.loginTime)
                    .setOnlineState(info.onlineState).setIconUrl(info.iconUrl).setTokenId(info.thirdPartyToken)
                    .setThirdType(info.thirdPartyType)
                    .setAutoLogin(info instanceof LastLoginAccountInfo && ((LastLoginAccountInfo) info).autoLogin);
        }
        return builder;
    }

    public static LastLoginAccountInfo toLastLoginAccountInfo(Account account) {
        LastLoginAccountInfo info = new LastLoginAccountInfo();
        info.userId = account.userId;
        info.name = account.accountName;
        info.encryptedPassword = account.password;
        info.passport = account.passport;
        info.loginType = account.loginType;
        info.loginTime = account.loginTime;
        info.onlineState = account.onlineState;
        info.iconUrl = account.iconUrl;
        info.thirdPartyToken = account.tokenId;
        info.thirdPartyType = account.thirdType;
        info.autoLogin = account.autoLogin;
        return info;
    }

    public static LastLoginAccountInfo toAccountInfo(Account account) {
        return toLastLoginAccountInfo(account);
    }
}
