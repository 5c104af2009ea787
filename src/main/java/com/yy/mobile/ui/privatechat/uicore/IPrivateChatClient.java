/*
 * Declares an empty interface that extends ICoreClient and adds no methods.
 */
package com.yy.mobile.ui.privatechat.uicore;

import com.garvato.core.ICoreClient;

public interface IPrivateChatClient extends ICoreClient {
}
