package com.garvato.core.noble;

import com.garvato.core.ICoreClient;

/**
 * Key of the events about a user's noble identity.
 */
public interface IEntIdentityClient extends ICoreClient {
}
