/*
 * Declares no methods; implementing it adds nothing beyond the ICoreClient contract.
 */
package com.garvato.core.httphostconfig;

import com.garvato.core.ICoreClient;

public interface IHttpHostConfigClient extends ICoreClient {
}
