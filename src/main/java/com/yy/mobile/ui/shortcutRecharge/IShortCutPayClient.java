/*
 * Declares an empty client interface whose only contract comes from ICoreClient.
 */
package com.yy.mobile.ui.shortcutRecharge;

import com.garvato.core.ICoreClient;

public interface IShortCutPayClient extends ICoreClient {
}
