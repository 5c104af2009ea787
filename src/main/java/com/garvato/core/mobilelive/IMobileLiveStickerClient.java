/*
 * Marker callback interface for sticker events; it adds no methods to ICoreClient.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

public interface IMobileLiveStickerClient extends ICoreClient {
}
