/*
 * Callback interface that adds no methods to ICoreClient.
 */
package com.garvato.core.artistname;

import com.garvato.core.ICoreClient;

public interface IArtistNameClient extends ICoreClient {
}
