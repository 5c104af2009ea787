/*
 * Marker callback interface for audience events; adds nothing to ICoreClient.
 */
package com.garvato.core.channel.audience;

import com.garvato.core.ICoreClient;

public interface IAudienceClient extends ICoreClient {
}
