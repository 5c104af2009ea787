package com.duowan.mobile.service;

/**
 * A receiver of {@link EventNotifyCenter} messages.
 */
public interface EventTarget {
    void onEvent(int messageId, Object[] params);
}
