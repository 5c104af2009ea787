package com.garvato.core.signin;

import com.garvato.core.ICoreClient;
import com.garvato.core.signin.info.SignHistoryRespInfo;

import java.util.Map;

/**
 * Events of the sign-in (check-in) queries.
 */
public interface ISignInClient extends ICoreClient {

    void onSignHistoryResp(boolean result, SignHistoryRespInfo respInfo, Map<String, String> extendInfo);
}
