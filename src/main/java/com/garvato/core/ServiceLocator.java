package com.garvato.core;

import com.garvato.core.auth.IAuthCore;

/**
 * Another name of the core lookup; hands on to {@link CoreManager}.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T getService(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T find(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getClient(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T locate(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T get(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T getDefault(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static <T> T findCore(Class<T> key) {
        return CoreManager.getCore(key);
    }

    public static void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }

    public static IAuthCore getAuthCore() {
        return CoreManager.getAuthCore();
    }
}
