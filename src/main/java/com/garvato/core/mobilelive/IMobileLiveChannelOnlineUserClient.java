package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 在线用户
 */
public interface IMobileLiveChannelOnlineUserClient extends ICoreClient {

}
