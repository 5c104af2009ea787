package com.yy.mobile.proxy;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.NetworkUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 移动网络的 APN 代理：有代理时请求走它。
 */
public class HttpProxyManager {

    private static final HttpProxyManager INSTANCE = new HttpProxyManager();

    public static HttpProxyManager getInstance() {
        return INSTANCE;
    }

    public void setupProxy(Request request) {
        if (request == null || AppConfig.getInstance().getContext() == null) {
            return;
        }
        InetSocketAddress address = NetworkUtils.getTunnelProxy(AppConfig.getInstance().getContext());
        request.setProxy(address == null ? null : new Proxy(Proxy.Type.HTTP, address));
    }
}
