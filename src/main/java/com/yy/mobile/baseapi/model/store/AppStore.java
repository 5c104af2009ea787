package com.yy.mobile.baseapi.model.store;

/**
 * The host store under the name the plugin glue uses.
 */
public final class AppStore {
    public static final HostStore instance = HostStore.INSTANCE;

    private AppStore() {
    }
}
