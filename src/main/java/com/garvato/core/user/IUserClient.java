package com.garvato.core.user;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the user core (user info answers, updates, portrait uploads).
 */
public interface IUserClient extends ICoreClient {
}
