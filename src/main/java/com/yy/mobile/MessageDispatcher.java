package com.yy.mobile;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the messages of the signalling SDK to the registered {@link YYHandler}s that take their id.
 */
public class MessageDispatcher {
    private final CopyOnWriteArrayList<YYHandler> handlers = new CopyOnWriteArrayList<>();

    public void register(YYHandler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void unregister(YYHandler handler) {
        handlers.remove(handler);
    }

    /** Posts the message to each handler that takes it; the handlers run it on their Looper. */
    public void dispatch(int id, Object... args) {
        for (YYHandler handler : handlers) {
            if (handler.handles(id)) {
                handler.obtainMessage(id, args).sendToTarget();
            }
        }
    }
}
