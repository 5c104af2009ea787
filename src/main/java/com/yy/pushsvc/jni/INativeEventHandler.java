package com.yy.pushsvc.jni;

/** Receives the native link's events: the event type and its marshalled body. */
public interface INativeEventHandler {
    void onEvent(int eventType, byte[] event);
}
