package com.garvato.core.community;

import com.garvato.core.ICoreClient;

/**
 * 发现tab一级页的红点
 */
public interface IDiscoveryRedDotClient extends ICoreClient {
}
