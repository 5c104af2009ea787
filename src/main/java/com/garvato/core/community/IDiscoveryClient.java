/*
 * Listener callback that passes a flag telling whether to call up discovery.
 */
package com.garvato.core.community;

import com.garvato.core.ICoreClient;

/**
 * 提供 可以进入 发现/游戏/动态/直播列表...的接口
 */

public interface IDiscoveryClient extends ICoreClient {

    void onCallToDiscovery(boolean isCallToDiscovery);
}
