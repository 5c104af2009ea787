package com.garvato.core;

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
}
