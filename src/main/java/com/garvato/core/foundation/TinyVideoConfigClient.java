/*
 * Listener for updates to tiny-video configuration and for whether the same-city tab query
 * succeeded.
 */
package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;
import com.garvato.core.config.TinyVideoConfigData;

public interface TinyVideoConfigClient extends ICoreClient {

    void onTinyVideoConfigUpdate(TinyVideoConfigData config);

    void onQuerySameCityVideoTabConfigRsp(boolean success);
}
