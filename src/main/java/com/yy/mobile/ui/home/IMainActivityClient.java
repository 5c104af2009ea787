package com.yy.mobile.ui.home;

import com.garvato.core.ICoreClient;

/**
 * MainActivity收到的事件。
 */
public interface IMainActivityClient extends ICoreClient {
    void showReStartAppDialog();
}
