package com.yy.mobile.ui.subscribebroadcast;

import com.garvato.core.ICoreClient;

/**
 * 订阅开播广播功能interface
 *
 */
public interface ISubscribeBroadcastClient extends ICoreClient {
}
