/*
 * Empty interface that marks plugin-manager clients as a distinct ICoreClient type.
 */
package com.yy.mobile.ylink.pluginmanager;

import com.garvato.core.ICoreClient;

public interface IPluginManagerClient extends ICoreClient {
}
