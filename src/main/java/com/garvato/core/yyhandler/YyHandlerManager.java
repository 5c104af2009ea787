package com.garvato.core.yyhandler;

import com.yy.mobile.MessageDispatcher;

/**
 * Holds the app's one dispatcher of signalling SDK messages.
 */
public final class YyHandlerManager {
    private static final YyHandlerManager INSTANCE = new YyHandlerManager();
    private final MessageDispatcher dispatcher = new MessageDispatcher();

    private YyHandlerManager() {
    }

    public static YyHandlerManager getInstance() {
        return INSTANCE;
    }

    public MessageDispatcher getDispatcher() {
        return dispatcher;
    }
}
