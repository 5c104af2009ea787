package com.garvato.core.authv;

import com.garvato.core.ICoreClient;

/**
 * Core 交互
 *
 */
public interface IAuthVClient extends ICoreClient {
}
