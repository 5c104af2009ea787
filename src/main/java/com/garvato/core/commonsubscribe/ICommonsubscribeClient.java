/*
 * Marker callback interface for common subscribe events; adds nothing to ICoreClient.
 */
package com.garvato.core.commonsubscribe;

import com.garvato.core.ICoreClient;

public interface ICommonsubscribeClient extends ICoreClient {

}
