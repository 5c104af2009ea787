package com.garvato.core.social;

import com.garvato.core.ICoreClient;

/**
 * Events of the social cores (nearby people, provinces); the screens take them by name with
 * {@link com.garvato.core.CoreEvent}.
 */
public interface ISocialCoreClient extends ICoreClient {
}
