package com.garvato.core;

/**
 * Another name of the client registration; hands on to {@link CoreManager}.
 */
public final class CoreClientManager {

    private CoreClientManager() {
    }

    public static void addClient(Object client) {
        CoreManager.addClient(client);
    }

    public static void removeClient(Object client) {
        CoreManager.removeClient(client);
    }
}
