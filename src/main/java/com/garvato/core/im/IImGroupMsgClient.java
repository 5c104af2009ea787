/*
 * Declares no methods; its whole contract is inherited from ICoreClient.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IImGroupMsgClient extends ICoreClient {
}
