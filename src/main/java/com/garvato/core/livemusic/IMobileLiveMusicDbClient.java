package com.garvato.core.livemusic;

import com.garvato.core.ICoreClient;

/**
 * 该接口如果需要回调则自行添加,非必须.
 */

public interface IMobileLiveMusicDbClient extends ICoreClient {

}
