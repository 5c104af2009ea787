package com.yy.mobile.ui.sharebroadcast;

import com.garvato.core.ICoreClient;

/**
 * @ClassName: IShareBroadcastClient
 * @Description:广播相关
 */
public interface IShareBroadcastClient extends ICoreClient {

}
