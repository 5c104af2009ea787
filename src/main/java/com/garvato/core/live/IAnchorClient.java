/*
 * Callback interface that adds no methods to ICoreClient.
 */
package com.garvato.core.live;

import com.garvato.core.ICoreClient;

public interface IAnchorClient extends ICoreClient {
}
