package com.yy.mobile.ylink.bridge;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands plugin and host code the implementation registered for an API class, or null when none is.
 */
public final class CoreApiManager {

    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final ConcurrentHashMap<Class<?>, Object> apis = new ConcurrentHashMap<Class<?>, Object>();

    private CoreApiManager() {
    }

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> api, T impl) {
        apis.put(api, impl);
    }

    public <T> T getApi(Class<T> api) {
        return api.cast(apis.get(api));
    }
}
