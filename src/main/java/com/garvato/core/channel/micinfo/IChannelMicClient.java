/*
 * Marker callback interface for channel mic events; adds nothing to ICoreClient.
 */
package com.garvato.core.channel.micinfo;

import com.garvato.core.ICoreClient;

public interface IChannelMicClient extends ICoreClient {
}
