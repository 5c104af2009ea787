package com.yy.mobile.ui.im;

import android.content.Intent;
import android.provider.Settings;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;
import com.yy.meplus.R;
import com.yy.mobile.ui.widget.dialog.DialogManager;

/**
 * The "my chat" screen's logic: the tab to open, the share mode of a flying ticket, the
 * connection state shown in the title and the network tip, and the red dot of the message tab.
 */
public class MyChatPresenter implements SearchHostCallback {

    private ChatView view;
    private boolean shareAirTicket;
    private long shareSid;
    private long shareSsid;
    private int navId;
    private boolean networkAvailable = true;

    public void attachView(ChatView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setShareAirTicket(boolean shareAirTicket) {
        this.shareAirTicket = shareAirTicket;
    }

    /** The channel whose ticket is shared. */
    public void setShareChannel(long sid, long ssid) {
        this.shareSid = sid;
        this.shareSsid = ssid;
    }

    public boolean isShareAirTicket() {
        return shareAirTicket;
    }

    public void setNavId(int navId) {
        this.navId = navId;
    }

    /** The tab to open: the one the caller named. */
    public int getCurrentTab() {
        return navId;
    }

    public void onConnectivityChange(IConnectivityCore.ConnectivityState previous, IConnectivityCore.ConnectivityState current) {
        networkAvailable = current != IConnectivityCore.ConnectivityState.NetworkUnavailable;
        showConnectivity();
    }

    public void onResume() {
        showConnectivity();
    }

    /** The network tip opens the system's network settings. */
    public void onNetworkTipClick() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreManager.getContext().startActivity(intent);
    }

    public void onNewUnreadMsgEntranceCount(int strongCount, int weakCount) {
        if (view != null) {
            view.updateRedDotView(strongCount + weakCount > 0);
        }
    }

    @Override
    public boolean isShareTicket() {
        return shareAirTicket;
    }

    /** The shared channel's ticket goes with the confirmation. */
    @Override
    public void showShareDialog(DialogManager.DialogCallback callback) {
        if (view != null) {
            view.popShareFlyTicketDialog(shareSid, shareSsid, null, callback);
        }
    }

    private void showConnectivity() {
        if (view == null) {
            return;
        }
        view.setInternetViewVisibility(!networkAvailable);
        if (!networkAvailable) {
            view.setConnectionStatusText(R.string.s6);
            view.setConnectivity(ImConnectivity.Offline);
        } else if (!CoreManager.getAuthCore().isLogined()) {
            view.setConnectivity(ImConnectivity.Connecting);
        } else {
            LastLoginAccountInfo account = CoreManager.getAuthCore().getLastLoginAccount();
            view.setConnectivity(account != null && account.onlineState == UserInfo.OnlineState.Invisible
                    ? ImConnectivity.Invisible : ImConnectivity.Online);
        }
    }
}
