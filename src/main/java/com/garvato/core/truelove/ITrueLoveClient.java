package com.garvato.core.truelove;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the true-love (fan club) core.
 */
public interface ITrueLoveClient extends ICoreClient {
}
