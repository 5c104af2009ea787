package com.yy.mobile.ui.channelhear;

import com.garvato.core.ICoreClient;

/**
 * Receives the channel heart (send-heart) service's answers, such as onQueryUserInfoSucceed with a
 * user's levels.
 */
public interface IChannelHeartBaseClient extends ICoreClient {
}
