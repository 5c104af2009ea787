package com.garvato.core.utils;

import com.garvato.core.CoreManager;

/**
 * The core through which screens send events to one another; hands on to the bus of {@link CoreManager}.
 */
public class CoreCallDispatcher {

    public void dispatch(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }

    public void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }

    public void callMethod(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }
}
