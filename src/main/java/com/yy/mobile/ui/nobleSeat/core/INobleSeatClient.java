/*
 * Declares an empty client interface that only inherits ICoreClient.
 */
package com.yy.mobile.ui.nobleSeat.core;

import com.garvato.core.ICoreClient;

public interface INobleSeatClient extends ICoreClient {


}
