package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 移动直播音乐接口
 */

public interface IMobileliveMusicClient extends ICoreClient {

}
