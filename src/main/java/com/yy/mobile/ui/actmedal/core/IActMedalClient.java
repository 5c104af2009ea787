/*
 * Callback interface for the core client registry that declares no methods.
 */
package com.yy.mobile.ui.actmedal.core;

import com.garvato.core.ICoreClient;

public interface IActMedalClient extends ICoreClient {
}
