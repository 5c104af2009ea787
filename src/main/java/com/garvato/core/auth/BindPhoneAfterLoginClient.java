/*
 * Callback pair: one method to move to phone binding, one to report a successful bind.
 */
package com.garvato.core.auth;

import com.garvato.core.ICoreClient;

public interface BindPhoneAfterLoginClient extends ICoreClient {

    public void onNavToBindPhone();

    public void onBindPhoneSuccess();
}
