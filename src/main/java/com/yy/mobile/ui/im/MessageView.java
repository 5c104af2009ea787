package com.yy.mobile.ui.im;

import android.os.Handler;
import android.widget.ListView;

import com.garvato.core.im.ImFriendInfo;

/** The recent-conversations tab as {@link MessagePresenter} drives it. */
public interface MessageView {

    Handler getMainHandler();

    ListView getListView();

    MessageListAdapter getMessageAdapter();

    boolean isShareTicket();

    void setInitSayHelloInfo();

    void updateMySayHelloInfo(ImFriendInfo info, String content, String wealth, String charm, boolean isSeniorVIP);

    void updateRedCount(boolean friend, int count);

    void setGreetTipVisibility(int visibility);

    void onUpdateUserMsgSettingState(boolean succeed);
}
