package com.yy.pushsvc;

/** An app's listener for what the push service delivers to it: messages and the token. */
public interface BroadcastAction {
    void onPushMsgReceived(long uid, byte[] payload);

    void onTokenReceived(byte[] token);
}
