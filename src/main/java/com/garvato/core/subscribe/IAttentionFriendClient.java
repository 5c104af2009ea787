package com.garvato.core.subscribe;

import com.garvato.core.ICoreClient;

/**
 * Key of the events about followed friends.
 */
public interface IAttentionFriendClient extends ICoreClient {
}
