package com.garvato.core.ent;

import com.dodola.rocoo.Hack;

/**
 * Exception thrown when an error occurs. This exception should be used as the
 * root exception for all ent exceptions.
 *
 */
public class EntError extends Exception {

	/**
	 * The default constructor for {@link EntError}.
	 */
	public EntError() {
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
	public EntError(String message) {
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
	public EntError(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructor taking a throwable used to get the cause.
	 * 
	 * @param throwable
	 *            The cause of this exception.
	 */
	public EntError(Throwable throwable) {
		super(throwable);
	}
}
