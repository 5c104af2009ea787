package com.garvato.core.mobilelive;

import com.garvato.core.ICoreClient;

/**
 * 邀请链接的回调
 */
public interface IMobileLiveInvitePushClient extends ICoreClient {
}
