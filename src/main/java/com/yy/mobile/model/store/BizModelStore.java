package com.yy.mobile.model.store;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.action.KickoffStateEvent;
import com.yy.mobile.model.action.LastLogoutAccountEvent;
import com.yy.mobile.model.action.LoginInfoEvent;
import com.yy.mobile.model.action.LoginStateEvent;
import com.yy.mobile.model.action.LogoutEvent;
import com.yy.mobile.model.action.OnlineStateEvent;
import com.yy.mobile.model.store.bizmodel.LoginModel;
import com.yy.mobile.util.log.Logger2;

/**
 * The store of the accounts and the login status (HostState). Posted events make the next state;
 * the Application initializes it.
 */
public enum BizModelStore {
    INSTANCE;

    /** The store under the name some screens use. */
    public static final BizModelStore instance = INSTANCE;

    private static final String TAG = "BizModelStore";

    private volatile HostState state = new HostState.HostStateBuilder(null).buildHostState();

    public synchronized void initialize(HostState initial) {
        state = initial;
    }

    public HostState getHostState() {
        return state;
    }

    /** The host state under the name the web screens read the client edition from. */
    public HostState getConfig() {
        return state;
    }

    public synchronized void post(Action action) {
        HostState old = state;
        HostState.HostStateBuilder b = new HostState.HostStateBuilder(old);
        LoginModel login = old.getLoginStatus();
        if (action instanceof LoginInfoEvent) {
            b.setCurrentAccount(((LoginInfoEvent) action).getAccount());
        } else if (action instanceof LoginStateEvent) {
            b.setLoginModel(new LoginModel(((LoginStateEvent) action).getState(),
                    login == null ? null : login.getOnlineState(), login != null && login.isKickedOffByDelete()));
        } else if (action instanceof OnlineStateEvent) {
            b.setLoginModel(new LoginModel(login == null ? null : login.getState(),
                    ((OnlineStateEvent) action).getOnlineState(), login != null && login.isKickedOffByDelete()));
        } else if (action instanceof KickoffStateEvent) {
            b.setLoginModel(new LoginModel(login == null ? null : login.getState(),
                    login == null ? null : login.getOnlineState(), ((KickoffStateEvent) action).isKickedOffByDelete()));
        } else if (action instanceof LogoutEvent) {
            b.setPreviousLogoutAccount(old.getCurrentAccount()).setLastLogoutAccount(old.getCurrentAccount());
        } else if (action instanceof LastLogoutAccountEvent) {
            b.setLastLogoutAccount(((LastLogoutAccountEvent) action).getAccount());
        } else {
            Logger2.warn(TAG, "no reducer for action %s", action.getActionTypeName());
            return;
        }
        state = b.buildHostState();
    }
}
