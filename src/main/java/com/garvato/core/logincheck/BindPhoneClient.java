/*
 * Callback interface with one no-argument method, onCloseBindPhone, for close events.
 */
package com.garvato.core.logincheck;

import com.garvato.core.ICoreClient;

public interface BindPhoneClient extends ICoreClient {
    void onCloseBindPhone();
}
