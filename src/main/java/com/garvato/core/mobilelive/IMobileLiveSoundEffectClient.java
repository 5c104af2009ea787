package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 音效接口
 */

public interface IMobileLiveSoundEffectClient extends ICoreClient {

}
