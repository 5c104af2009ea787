package com.yy.mobile.baseapi.model.store;

/**
 * The host store under the name the push process reads it by.
 */
public final class EventBus {
    public static final HostStore INSTANCE = HostStore.INSTANCE;

    private EventBus() {
    }
}
