package com.yy.mobile.ui.notify;

import com.garvato.core.ICoreClient;

/**
 * Told of a push message the app shows inside its screens (an in-app banner).
 */
public interface INotifyClient extends ICoreClient {
    void onNotify(NotifyInfo info);
}
