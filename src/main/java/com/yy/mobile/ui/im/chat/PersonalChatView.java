package com.yy.mobile.ui.im.chat;

import com.garvato.core.im.Im1v1MsgInfo;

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

    void showMessages(List<Im1v1MsgInfo> messages);

    void addMessages(List<Im1v1MsgInfo> messages);

    void updateMessage(Im1v1MsgInfo message);
}
