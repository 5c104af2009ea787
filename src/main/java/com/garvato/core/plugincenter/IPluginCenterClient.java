package com.garvato.core.plugincenter;

import com.garvato.core.ICoreClient;

/**
 * <p> 插件中心的ui回调接口</p>
 *
 */

public interface IPluginCenterClient extends ICoreClient
{
}
