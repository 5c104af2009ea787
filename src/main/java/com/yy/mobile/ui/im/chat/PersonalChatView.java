package com.yy.mobile.ui.im.chat;

import com.garvato.core.im.ImMsgInfo;

import java.util.List;

/** The one-to-one chat as {@link PersonalChatPresenter} drives it. */
public interface PersonalChatView {

    void updateFriendRemarkInfo(String remarkInfo);

    void setChannelLayoutBgVisible(boolean visible);

    void setTitleLocation(String position);

    void showImageAndVioceTips();

    void initListView();

    void initTitleBar();

    void updateOfficialUIState(int state);

    void updateSelection();

    void updateEnableState(boolean enable);

    void showMessages(List<? extends ImMsgInfo> messages);

    void addMessages(List<? extends ImMsgInfo> messages);

    void updateMessage(ImMsgInfo message);
}
