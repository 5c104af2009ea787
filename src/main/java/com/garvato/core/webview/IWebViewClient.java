package com.garvato.core.webview;

import com.garvato.core.ICoreClient;

/**
 * Key of the events the web views send.
 */
public interface IWebViewClient extends ICoreClient {
}
