/*
 * Callback interface that adds no methods to ICoreClient.
 */
package com.garvato.core.artist;

import com.garvato.core.ICoreClient;

public interface IArtistClient extends ICoreClient {
}
