/*
 * Callback interface that adds no methods to ICoreClient.
 */
package com.garvato.core.anchortag;

import com.garvato.core.ICoreClient;

public interface IAnchorTagClient extends ICoreClient {
}
