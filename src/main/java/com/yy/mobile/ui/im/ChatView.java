package com.yy.mobile.ui.im;

import android.support.annotation.StringRes;

import com.yy.mobile.ui.widget.dialog.DialogManager;

/** The "my chat" screen as {@link MyChatPresenter} drives it. */
public interface ChatView {

    void updateRedDotView(boolean isRedDot);

    void setConnectivity(ImConnectivity connectivity);

    void popShareFlyTicketDialog(long sid, long ssid, String imgUrl, DialogManager.DialogCallback callback);

    void setInternetViewVisibility(boolean visibility);

    void setConnectionStatusText(@StringRes int resId);
}
