package com.garvato.core.im.sdkwrapper;

/**
 * The signed-in user's IM id.
 */
final class MyImIdEvent {
    final long imId;

    MyImIdEvent(long imId) {
        this.imId = imId;
    }
}
