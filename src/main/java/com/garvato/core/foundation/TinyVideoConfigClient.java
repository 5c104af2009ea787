package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;
import com.garvato.core.config.TinyVideoConfig;

/**
 * Two callbacks: a pushed config update and a same-city tab query outcome.
 */
public interface TinyVideoConfigClient extends ICoreClient {

    void onTinyVideoConfigUpdate(TinyVideoConfig config);

    void onQuerySameCityVideoTabConfigRsp(boolean success);
}
