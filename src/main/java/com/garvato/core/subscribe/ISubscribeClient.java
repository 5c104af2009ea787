package com.garvato.core.subscribe;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the subscribe core (subscribe, unsubscribe, subscription lists).
 */
public interface ISubscribeClient extends ICoreClient {
}
