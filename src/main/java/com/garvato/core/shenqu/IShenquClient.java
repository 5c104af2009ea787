package com.garvato.core.shenqu;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the short-video (shenqu) cores.
 */
public interface IShenquClient extends ICoreClient {
}
