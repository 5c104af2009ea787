/*
 * Core client callback fired just before leaving the channel.
 */
package com.yy.mobile.ui.audience.uicore;

import com.garvato.core.ICoreClient;

public interface IMicAudienceClient extends ICoreClient {

    void onPreLeaveChannel();
}
