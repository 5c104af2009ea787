package com.garvato.core.broadcast.broadcase;

/**
 * The kinds of server broadcast a screen reacts to ({@link IBroadCastCaseClent#onBroadCastCase}),
 * by their number on the wire.
 */
public enum BroadCastCaseType {
    RELOAD_SETTING(1),
    DISCOVERY_CARD(2),
    CONFIRM_DIALOG(3),
    CHANNEL_SETUP(4),
    SLIDING_IMAGE(5);

    private final int value;

    BroadCastCaseType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
