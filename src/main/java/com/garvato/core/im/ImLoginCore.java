package com.garvato.core.im;

import android.os.Looper;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.user.UserInfo;
import com.im.outlet.ImOutletHandlerBinder;
import com.im.outlet.login.ImLoginOutlet;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.Logger2;

/**
 * The IM sign-in: follows the app's sign-in (logs the user in to the IM service when the login succeeds,
 * out on logout or kick-off) and the online state chosen on the chat screen. Changes reach
 * {@link IImLoginClient} as onImStateChange(ImState), onImLogout().
 */
public class ImLoginCore extends AbstractBaseCore implements ImStateCore {
    private static final String TAG = "ImLoginCore";

    private volatile IImLoginClient.ImState state = IImLoginClient.ImState.NotLogin;
    private volatile UserInfo.OnlineState onlineState = UserInfo.OnlineState.Online;

    private final YYHandler handler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(message = 30001)
        public void onIMLoginStatusChanged(int loginStatus) {
            setState(loginStatus == ImLoginOutlet.STATUS_LOGINED ? IImLoginClient.ImState.Logined : IImLoginClient.ImState.Failed);
        }

        @MessageHandler(message = 30002)
        public void onIMOnlineStatusChanged(byte onlineStatus) {
            onlineState = onlineStatus == 1 ? UserInfo.OnlineState.Online : UserInfo.OnlineState.Invisible;
            notifyClients(IImLoginClient.class, "onImOnlineStateChange", onlineState);
        }

        @MessageHandler(message = 30004)
        public void onIMLogout() {
            setState(IImLoginClient.ImState.NotLogin);
            notifyClients(IImLoginClient.class, "onImLogout");
        }
    };

    public ImLoginCore() {
        ImOutletHandlerBinder.bindHandler(handler);
        CoreManager.addClient(this);
    }

    private void setState(IImLoginClient.ImState newState) {
        Logger2.info(TAG, "IM state %s -> %s", state, newState);
        state = newState;
        notifyClients(IImLoginClient.class, "onImStateChange", newState);
    }

    /** The app signed in: the IM cores are made and the user logs in to the IM service. */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        CoreManager.getCore(IImFriendCore.class);
        CoreManager.getCore(IImGroupCore.class);
        CoreManager.getCore(ImMessageCore.class);
        setState(IImLoginClient.ImState.Logining);
        ImLoginOutlet.login("http://" + EnvUriSetting.getUriSetting().getDataDomain(), uid,
                CoreManager.getAuthCore().getAccountName());
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        ImLoginOutlet.logout();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] reason, int code) {
        ImLoginOutlet.logout();
    }

    public IImLoginClient.ImState getImState() {
        return state;
    }

    public boolean isConnected() {
        return state == IImLoginClient.ImState.Logined;
    }

    @Override
    public boolean isOnline() {
        return isConnected() && onlineState == UserInfo.OnlineState.Online;
    }

    public UserInfo.OnlineState getOnlineState() {
        return onlineState;
    }

    /** Online or invisible to the buddies. */
    public void changeOnlineState(UserInfo.OnlineState newState) {
        ImLoginOutlet.changeOnlineStatus((byte) (newState == UserInfo.OnlineState.Online ? 1 : 0));
    }
}
