package com.garvato.core.db;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreError;

/**
 * database result.
 */

public class DbResult<T> {
	/**
	 * Defaults to Successful with null data and a null error.
	 */
	public DbResult() {
		this(ResultCode.Successful, null, null);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public DbResult(final ResultCode resultCode, final T data, final CoreError error) {
		this.resultCode = resultCode;
		this.data = data;
		this.error = error;
	}

	/**
	 * resultCode is final, but data and error are public and can change after construction.
	 */
	public final ResultCode resultCode;
	public T data;
	public CoreError error;

	/**
	 * This enum is package-private, so code outside com.garvato.core.db cannot name its
	 * constants.
	 */
	enum ResultCode {
		Successful,
		Failed;

		ResultCode() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

}
