package com.garvato.core.auth.bind;

import com.garvato.core.ICoreClient;

/**
 * Core交互
 *
 */
public interface IBindStateClient extends ICoreClient {
    //查询绑定状态回调 
    void onQueryBindState(int platform, boolean bOk, String bindThirdPartyNick);
}
