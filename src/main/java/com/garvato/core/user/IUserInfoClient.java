package com.garvato.core.user;

import com.garvato.core.ICoreClient;

/**
 * Receives the user-info service's answers about a user's personal settings, such as
 * onResponeAgentPersonalStatus(retCode, uid, status).
 */
public interface IUserInfoClient extends ICoreClient {
}
