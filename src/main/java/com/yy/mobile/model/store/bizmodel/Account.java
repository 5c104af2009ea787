package com.yy.mobile.model.store.bizmodel;

import com.garvato.core.auth.IAuthCore.LoginType;
import com.garvato.core.auth.IAuthCore.ThirdType;
import com.garvato.core.user.UserInfo.OnlineState;

/**
 * An account as the host store keeps it: immutable, made and changed through LoginModelBuilder.
 */
public final class Account {

    public final long userId;
    public final LoginType loginType;
    public final String accountName;
    public final String password;
    public final String tokenId;
    public final ThirdType thirdType;
    public final String passport;
    public final String iconUrl;
    public final String nickName;
    public final boolean autoLogin;
    public final OnlineState onlineState;
    public final long loginTime;

    private Account(LoginModelBuilder b) {
        userId = b.userId;
        loginType = b.loginType;
        accountName = b.accountName;
        password = b.password;
        tokenId = b.tokenId;
        thirdType = b.thirdType;
        passport = b.passport;
        iconUrl = b.iconUrl;
        nickName = b.nickName;
        autoLogin = b.autoLogin;
        onlineState = b.onlineState;
        loginTime = b.loginTime;
    }

    @Override
    public String toString() {
        return "Account{userId=" + userId + ", loginType=" + loginType + ", accountName=" + accountName
                + ", thirdType=" + thirdType + ", passport=" + passport + ", autoLogin=" + autoLogin
                + ", onlineState=" + onlineState + ", loginTime=" + loginTime + "}";
    }

    public static final class LoginModelBuilder {
        private long userId;
        private LoginType loginType = LoginType.None;
        private String accountName;
        private String password;
        private String tokenId;
        private ThirdType thirdType = ThirdType.None;
        private String passport;
        private String iconUrl;
        private String nickName;
        private boolean autoLogin;
        private OnlineState onlineState = OnlineState.Online;
        private long loginTime;

        public LoginModelBuilder() {
        }

        /**
         * Starts from the given account, or from an empty one when it is null.
         */
        public LoginModelBuilder(Account account) {
            if (account != null) {
                userId = account.userId;
                loginType = account.loginType;
                accountName = account.accountName;
                password = account.password;
                tokenId = account.tokenId;
                thirdType = account.thirdType;
                passport = account.passport;
                iconUrl = account.iconUrl;
                nickName = account.nickName;
                autoLogin = account.autoLogin;
                onlineState = account.onlineState;
                loginTime = account.loginTime;
            }
        }

        public LoginModelBuilder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public LoginModelBuilder setLoginType(LoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        public LoginModelBuilder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public LoginModelBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public LoginModelBuilder setTokenId(String tokenId) {
            this.tokenId = tokenId;
            return this;
        }

        public LoginModelBuilder setThirdType(ThirdType thirdType) {
            this.thirdType = thirdType;
            return this;
        }

        public LoginModelBuilder setPassport(String passport) {
            this.passport = passport;
            return this;
        }

        public LoginModelBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public LoginModelBuilder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public LoginModelBuilder setOnlineState(OnlineState onlineState) {
            this.onlineState = onlineState;
            return this;
        }

        public LoginModelBuilder setLoginTime(long loginTime) {
            this.loginTime = loginTime;
            return this;
        }

        public Account build() {
            return new Account(this);
        }
    }
}
