package com.yy.mobile.ui.chatemotion.uicore;

import com.garvato.core.ICoreClient;

/**
 * Events of the chat emotion plug-in: its panel switched on or off, and the user's moral score
 * it answered.
 */
public interface IChatEmotionClient extends ICoreClient {

    void onChatPluginSwitch(boolean isOpen);

    void onQueryUserMoralRsp(int score);
}
