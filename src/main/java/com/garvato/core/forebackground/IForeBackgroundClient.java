/*
 * Empty client interface that only inherits ICoreClient.
 */
package com.garvato.core.forebackground;

import com.garvato.core.ICoreClient;

public interface IForeBackgroundClient extends ICoreClient {

}
