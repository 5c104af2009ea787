package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the sharp-girls tabs core.
 */
public interface ISharpTabsClient extends ICoreClient {
}
