package com.garvato.core;

/**
 * Another name of the core lookup; hands on to {@link CoreManager}.
 */
public final class CoreServiceLocator2 {

    private CoreServiceLocator2() {
    }

    public static <T> T getCore(Class<T> key) {
        return CoreManager.getCore(key);
    }
}
