package com.yy.mobile.ylink.bridge;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands plugin and host code the host's implementation of an API class: one instance per API,
 * registered, or made on first request from the binding table below; null when there is none.
 */
public final class CoreApiManager {

    private static final String TAG = "CoreApiManager";
    private static final CoreApiManager INSTANCE = new CoreApiManager();

    /** API class name -> the host class that implements it. */
    private static final Map<String, String> BINDINGS = new HashMap<String, String>();

    static {
        BINDINGS.put("com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi", "com.yy.mobile.host.ylink.HostBaseFragmentApi");
    }

    private final ConcurrentHashMap<Class<?>, Object> apis = new ConcurrentHashMap<Class<?>, Object>();

    private CoreApiManager() {
    }

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> api, T impl) {
        apis.put(api, impl);
    }

    public synchronized <T> T getApi(Class<T> api) {
        Object impl = apis.get(api);
        if (impl == null) {
            String name = BINDINGS.get(api.getName());
            if (name == null) {
                return null;
            }
            try {
                impl = Class.forName(name).newInstance();
                apis.put(api, impl);
            } catch (Exception e) {
                Log.e(TAG, "no implementation of " + api.getName() + ": " + e);
                return null;
            }
        }
        return api.cast(impl);
    }
}
