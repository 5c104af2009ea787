package com.garvato.core;

/**
 * Another name of the core lookup; hands on to {@link CoreManager}.
 */
public final class CoreRegistry {

    private CoreRegistry() {
    }

    public static <T> T getCore(Class<T> key) {
        return CoreManager.getCore(key);
    }
}
