/*
 * Declares no methods of its own and only extends ICoreClient.
 */
package com.garvato.core.jscallmethod;

import com.garvato.core.ICoreClient;

public interface IJscallMethodClient extends ICoreClient {

}
