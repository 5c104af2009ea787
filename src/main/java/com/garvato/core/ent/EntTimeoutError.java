package com.garvato.core.ent;

import com.dodola.rocoo.Hack;

/**
 * Indicates that a timeout is encountered while waiting for a response from the
 * remote side. This timeout exists so an error will be returned.
 */
public class EntTimeoutError extends EntError {
	/**
	 * The default constructor for {@link EntTimeoutError}.
	 */
	public EntTimeoutError() {
		// The message and cause are left null.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Constructor taking only a message.
	 * 
	 * @param message
	 *            The message for the exception.
	 */
	public EntTimeoutError(String message) {
		super(message);
	}

	/**
	 * Constructor taking a message and a throwable used to get the cause.
	 * 
	 * @param message
	 *            The message for the exception.
	 * @param throwable
	 *            The cause of this exception.
	 */
	public EntTimeoutError(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructor taking a throwable used to get the cause.
	 * 
	 * @param throwable
	 *            The cause of this exception.
	 */
	public EntTimeoutError(Throwable throwable) {
		super(throwable);
	}
}
