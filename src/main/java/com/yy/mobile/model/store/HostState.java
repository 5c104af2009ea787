/*
 * Immutable snapshot of the host's session, device and channel ids together with its account and
 * login data, built only through HostStateBuilder. A builder seeded from an existing state derives
 * a changed copy: it carries over the login model, current account, account list and ids, but not
 * the previous or last logout accounts, so those come out null unless set again. Getters for the
 * account and login fields log at debug level when they return null, and getLastLogoutAccount also
 * logs a stack trace.
 */
package com.yy.mobile.model.store;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.collection.AccountCollection;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.store.bizmodel.LoginModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * The host core state.
 */
public final class HostState extends State {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppIDWithoutPlatform {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppID {

    }

    /**
     * Returned by getEditionName for every state; the other ids are exposed only as constants.
     */
    public static final String APP_ID_AND = "yymand";

    public static final String APP_ID_35_AND = "yym35and";

    public static final String APP_ID_108_AND = "yym108and";

    public static final String APP_ID_PREFIX = "yym";

    public static final String APP_ID_35 = "yym35";

    public static final String APP_ID_108 = "yym108";

    private static final String TAG = "HostState";

    private final String sessionId;

    private final String channelId;

    private final String deviceId;

    private final Account currentAccount;

    private final LoginModel loginModel;

    private final Account previousLogoutAccount;

    private final Account lastLogoutAccount;

    private final AccountCollection<Account> accountList;


    /**
     * Private, so a builder is the only way to make a state; it assigns the builder's references
     * as they are, including the account collection object.
     */
    private HostState(HostStateBuilder builder) {
        super(builder);
        this.currentAccount = builder.currentAccount;
        this.loginModel = builder.loginModel;
        this.previousLogoutAccount = builder.previousLogoutAccount;
        this.lastLogoutAccount = builder.lastLogoutAccount;
        this.accountList = builder.accountList;
        this.sessionId = builder.sessionId;
        this.channelId = builder.channelId;
        this.deviceId = builder.deviceId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AccountCollection<Account> getAccountList() {
        return accountList;
    }

    public Account getLastLogoutAccount() {
        if (lastLogoutAccount == null) {
            // The Exception is created but never thrown; it only attaches the caller's stack trace
            // to the log entry.
            Log.d(TAG, "getLastLogoutAccount will return null.", new Exception("just for call stack."));
        }
        return lastLogoutAccount;
    }

    public Account getPreviousLogoutAccount() {
        if (previousLogoutAccount == null) {
            Log.d(TAG, "getLastLogoutAccount will return null.");
        }
        return previousLogoutAccount;
    }

    public Account getCurrentAccount() {
        if (currentAccount == null) {
            Log.d(TAG, "getCurrentAccount will return null.");
        }
        return currentAccount;
    }

    /**
     * Returns the login model, which may be null, for example in a state built from an empty
     * builder.
     */
    public LoginModel getLoginStatus() {
        if (loginModel == null) {
            Log.d(TAG, "getLoginModel will return null.");
        }
        return loginModel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The client edition: the app id of the Android platform. */
    public String getEditionName() {
        return APP_ID_AND;
    }

    public String getChannelId() {
        return channelId;
    }

    public static final class HostStateBuilder extends Builder {
        private String sessionId;

        private String channelId;

        private String deviceId;

        private Account currentAccount;


        private LoginModel loginModel;


        private Account previousLogoutAccount;

        private Account lastLogoutAccount;


        private AccountCollection<Account> accountList;

        /**
         * Delegates with null, giving a builder whose fields all start as null.
         */
        public HostStateBuilder() {
            this(null);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Copies six fields from the seed; previousLogoutAccount and lastLogoutAccount are
         * deliberately left null and must be set on the builder to survive into the new state.
         */
        public HostStateBuilder(HostState instance) {
            super();
            if (instance != null) {
                this.loginModel = instance.loginModel;
                this.currentAccount = instance.currentAccount;
                this.accountList = instance.accountList;
                this.sessionId = instance.sessionId;
                this.deviceId = instance.deviceId;
                this.channelId = instance.channelId;
            }
        }

        public HostStateBuilder setAccountList(List<Account> list) {
            return setAccountListWithFlag(list, false);
        }

        /**
         * A non-null list is wrapped in a new AccountCollection carrying the logout flag, and a
         * null list clears the collection; setAccountList always passes false for the flag.
         */
        public HostStateBuilder setAccountListWithFlag(List<Account> list, boolean isLogout) {
            if (list != null) {
                accountList = new AccountCollection<>(list, isLogout);
            } else {
                accountList = null;
            }
            return this;
        }

        public HostStateBuilder setLastLogoutAccount(Account account) {
            lastLogoutAccount = account;
            return this;
        }

        public HostStateBuilder setPreviousLogoutAccount(Account account) {
            previousLogoutAccount = account;
            return this;
        }

        public HostStateBuilder setCurrentAccount(Account currentAccount) {
            this.currentAccount = currentAccount;
            return this;
        }

        public HostStateBuilder setLoginModel(LoginModel loginModel) {
            this.loginModel = loginModel;
            return this;
        }

        public HostStateBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public HostStateBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public HostStateBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        @NonNull
        @Override
        public State build() {
            return buildHostState();
        }

        @NonNull
        public HostState buildHostState() {
            return new HostState(this);
        }
    }

}
