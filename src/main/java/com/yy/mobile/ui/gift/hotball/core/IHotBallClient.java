/*
 * Empty ICoreClient subtype that declares no methods of its own.
 */
package com.yy.mobile.ui.gift.hotball.core;

import com.garvato.core.ICoreClient;

public interface IHotBallClient extends ICoreClient {
}
