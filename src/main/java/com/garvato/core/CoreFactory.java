package com.garvato.core;

import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserCore;

/**
 * Another name of the core lookup; hands on to {@link CoreManager}.
 */
public final class CoreFactory {

    private CoreFactory() {
    }

    public static <T> T get(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static IAuthCore getAuthCore() {
        return CoreManager.getAuthCore();
    }

    public static UserCore getUserCore() {
        return CoreManager.getUserCore();
    }
}
