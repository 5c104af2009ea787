/*
 * Carries a numeric error code and its text as a throwable exception. Building one from a code
 * looks up the text in the shared static map. Building one from another exception records
 * ERROR_UNKNOWN with that exception's text. toString joins both into two lines.
 */
package com.zalsaza.bs2;

import com.dodola.rocoo.Hack;

import java.util.HashMap;

public class Result extends Exception {

	private static final long serialVersionUID = 5482590384056522748L;
	public static final int OK = 0;
	public static final int ERROR_UNKNOWN = 40100;
	public static final int IO_ERROR = 40101;
	public static final int AUTH_ERROR = 40102;
	public static final int FILE_NOTFOUND = 40103;
	public static final int FILE_TOOBIG = 40104;
	public static final int HTTP_INTERNAL_ERROR = 40105;
	public static final int ERROR_PERMISSION = 40106;
	public static final int ERROR_PARAMETERS = 40107;
	public static final int ERROR_TIMEOUT = 40108;
	public static final int ERROR_FILE_EXIST = 40109;
	public static final int ERROR_TOKEN_EXPIRED = 40110;

	/**
	 * Keys are the codes as decimal strings, so lookups must go through String.valueOf.
	 * ERROR_TOKEN_EXPIRED has no entry, so Result(40110) gets a null description.
	 */
	public static HashMap<String, String> errorDescriptionList = new HashMap<String, String>() {
		private static final long serialVersionUID = 2077113475390396088L;

		{
			put(String.valueOf(OK), "success");
			put(String.valueOf(ERROR_UNKNOWN), "unknown error");
			put(String.valueOf(IO_ERROR), "io error");
			put(String.valueOf(AUTH_ERROR), "auth error");
			put(String.valueOf(FILE_NOTFOUND), "file notfound error");
			put(String.valueOf(FILE_TOOBIG), "file too big error");
			put(String.valueOf(HTTP_INTERNAL_ERROR), "http error");
			put(String.valueOf(ERROR_PERMISSION), "permission error");
			put(String.valueOf(ERROR_PARAMETERS), "parameters error");
			put(String.valueOf(ERROR_TIMEOUT), "timeout error");
			put(String.valueOf(ERROR_FILE_EXIST), "file has exist");
			// Never runs; keeps a reference to the hotfix Hack class
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	};

	private int mErrorCode = OK;
	private String mDescription = "";

	public Result(int errorCode) {
		this.mErrorCode = errorCode;
		this.mDescription = getErrorDescription(errorCode);
	}

	/**
	 * e must not be null, since its toString is called directly.
	 */
	public Result(Exception e){
		this.mErrorCode = ERROR_UNKNOWN;
		this.mDescription = e.toString();
		// Never runs; keeps a reference to the hotfix Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Returns null for any code absent from the map, e.g. 40110 or 12345. The map is public and
	 * mutable, so entries added elsewhere also resolve.
	 */
	public String getErrorDescription(int errorCode) {
		return errorDescriptionList.get(String.valueOf(errorCode));
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("errorCode:" + mErrorCode + "\n");
		// A null description, as left by an unmapped code, prints as "null" rather than failing.
		buf.append("error Description:"
				+ (mDescription == null ? "null" : mDescription));
		return buf.toString();
	}
}
