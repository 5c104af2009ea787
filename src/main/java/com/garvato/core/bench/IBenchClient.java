package com.garvato.core.bench;

import com.garvato.core.ICoreClient;

/**
 * 守擂活动信息的客户端接口。
 *
 */
public interface IBenchClient extends ICoreClient {

}
