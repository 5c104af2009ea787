package com.garvato.core.db;

import com.garvato.core.CoreManager;

/**
 * Another name of the core lookup for the database cores; hands on to {@link CoreManager}.
 */
public final class ImDbCoreManager {

    private ImDbCoreManager() {
    }

    public static <T> T getCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getDbCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getDb(Class<T> key) {
        return CoreManager.getCore(key);
    }
}
