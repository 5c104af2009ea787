/*
 * Callbacks reporting message-setting updates and query results for a user id, new
 * message-entrance text, and the two unread counts.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IMineMessageClient extends ICoreClient {

    void onUpdateUserMsgSettingState(final int resid, final long imid, final int option);

    void onRequestUserMsgSettingState(final int resid, final long imid, final int code, final Map<String, Boolean> userSettings);

    public void onNewMsgEntranceText(final String desc);

    /**
     * 未读消息数及阅后即焚数
     */
    public void onNewUnreadMsgEntranceCount(final int imUnreadCount, final int sclrUnreadCnt);

}
