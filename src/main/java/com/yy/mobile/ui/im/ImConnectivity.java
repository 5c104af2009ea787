/*
 * Connection states of the IM client, each paired with a fixed Chinese label for display.
 */
package com.yy.mobile.ui.im;

enum ImConnectivity {
    Offline("(未连接)"),
    Connecting("(连接中)"),
    Invisible("(隐身)"),
    Online("(在线)");

    private final String mDisplayName;

    ImConnectivity(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
