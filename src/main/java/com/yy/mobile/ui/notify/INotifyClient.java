package com.yy.mobile.ui.notify;

import com.garvato.core.ICoreClient;

/**
 * 推送通知的客户端: 收到推送消息时回调.
 */
public interface INotifyClient extends ICoreClient {
    void onNotify(NotifyInfo info);
}
