package com.garvato.core.opensdklogin;

import com.garvato.core.ICoreClient;

/**
 * Receives the open SDK's ("log in with this app") answers: onGetAppInfo(AuthEvent.OpenCheckAppEvent),
 * onGetAuthResult(AuthEvent.OpenLoginEvent), and onNotifyAuthResult(String) with the JSON handed back
 * to the calling app (empty when the user cancelled).
 */
public interface IAuthorizeLoginClient extends ICoreClient {
}
