/*
 * Callback interface with one notification that carries a login flag.
 */
package com.garvato.core.live;

import com.garvato.core.ICoreClient;

public interface INotifyLoadClient extends ICoreClient {

    void onNotifyLoad(boolean isLogin);

}
