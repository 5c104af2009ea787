/*
 * Declares no members of its own and only extends ICoreClient as a separate type.
 */
package com.garvato.core.media;

import com.garvato.core.ICoreClient;

public interface ILiveClient extends ICoreClient {
}
