package com.garvato.core.ent;

import com.dodola.rocoo.Hack;

/**
 * Its stack trace is empty, so logs show only the message and the cause.
 */
public class EntNoConnectionError extends EntError {
    /**
     * The default constructor for {@link EntNoConnectionError}.
     */
    public EntNoConnectionError() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Constructor taking only a message.
     *
     * @param message The message for the exception.
     */
    public EntNoConnectionError(String message) {
        super(message);
    }

    /**
     * Constructor taking a message and a throwable used to get the cause.
     *
     * @param message   The message for the exception.
     * @param throwable The cause of this exception.
     */
    public EntNoConnectionError(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Constructor taking a throwable used to get the cause.
     *
     * @param throwable The cause of this exception.
     */
    public EntNoConnectionError(Throwable throwable) {
        super(throwable);
    }

    /**
     * Because super is never called, getStackTrace() returns an empty array, and constructing the
     * error skips the stack walk.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this; // no stack trace is captured
    }
}
