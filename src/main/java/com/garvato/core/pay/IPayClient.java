package com.garvato.core.pay;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the pay core.
 */
public interface IPayClient extends ICoreClient {
}
