package com.garvato.core;

import android.content.Context;

/**
 * Base of the cores. It does not register itself: a core that listens to events registers explicitly.
 */
public abstract class AbstractBaseCore {

    public AbstractBaseCore() {
    }

    protected void notifyClients(Class<?> clientClass, String methodName, Object... args) {
        CoreManager.notifyClients(clientClass, methodName, args);
    }

    protected Context getContext() {
        return CoreManager.getContext();
    }
}
