/*
 * Empty interface that adds nothing beyond ICoreClient for touch component clients.
 */
package com.yy.mobile.ui.touch.uicore;

import com.garvato.core.ICoreClient;

public interface ITouchComponentClient extends ICoreClient {
}
