package com.garvato.core.im.sdkwrapper;

/**
 * A user was put on the black list.
 */
final class AddBlacklistEvent {
    private final long uid;

    AddBlacklistEvent(long uid) {
        this.uid = uid;
    }

    long getUid() {
        return uid;
    }
}
