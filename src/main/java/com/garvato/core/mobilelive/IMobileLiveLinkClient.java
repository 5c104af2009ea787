package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 连麦相关的接口
 */
public interface IMobileLiveLinkClient extends ICoreClient {
}
