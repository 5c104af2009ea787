package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 移动直播回放
 */
public interface IMobileLiveReplayClient extends ICoreClient {

}
