package com.yy.pushsvc;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the messages and tokens the SDK's receiver gets on to the app's listeners. */
public class PushAppMsgHandler {
    private static final PushAppMsgHandler sInstance = new PushAppMsgHandler();
    private final CopyOnWriteArrayList<BroadcastAction> mActions = new CopyOnWriteArrayList<BroadcastAction>();

    public static PushAppMsgHandler getInstance() {
        return sInstance;
    }

    public void addBroadcastAction(BroadcastAction action) {
        if (action != null) {
            mActions.addIfAbsent(action);
        }
    }

    public void removeBroadcastAction(BroadcastAction action) {
        mActions.remove(action);
    }

    public void onPushMsgReceived(long uid, byte[] payload) {
        for (BroadcastAction action : mActions) {
            action.onPushMsgReceived(uid, payload);
        }
    }

    public void onTokenReceived(byte[] token) {
        for (BroadcastAction action : mActions) {
            action.onTokenReceived(token);
        }
    }
}
