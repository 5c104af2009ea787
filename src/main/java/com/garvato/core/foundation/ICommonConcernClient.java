/*
 * Callback interface for ICoreClient listeners, with no methods declared here.
 */
package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

public interface ICommonConcernClient extends ICoreClient{

}
