package com.yy.mobile.http;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

/**
 * Static front for Logger2 that writes every message under the fixed tag HttpLog.
 */
public class HttpLog 
{
	private static final String LOG_TAG = "HttpLog";
	
	private static boolean debugEnabled = false;

	/**
	 * Check whether http log is enabled.
	 * @return whether the app is debuggable.
	 */
	public static boolean isHttpLogEnabled(){
		return AppConfig.getInstance().isDebuggable();
	}

	
	/**
	 * Log message into log, at debug level when debug log is enabled, else at verbose level.
	 */
	public static void logDebug(String format, Object... args)
	{
		// debugEnabled picks the level, debug when set and verbose otherwise; the call is skipped
		// when Logger2 has that level disabled.
		if (debugEnabled) {
			if (!Logger2.isDebugDisabled()) {
				Logger2.debug(LOG_TAG, format, args);
			}
		} else {
			if (!Logger2.isVerboseDisabled()) {
				Logger2.verbose(LOG_TAG, format, args);
			}
		}
	}


	/**
	 * Log message into log at debug level.
	 */
	public static void logVerbose(String format, Object... args) {
		if (!Logger2.isDebugDisabled()) {
			Logger2.debug(LOG_TAG, format, args);
		}
	}

	/**
	 * Log error message into log.
	 */
	public static void logError(String format, Object... args)
	{
		Logger2.error(LOG_TAG, format, args);
	}

	/**
	 * Log exception into log.
	 */
	public static void logException(Throwable e, String msg, Object...args)
	{
		Logger2.exception(LOG_TAG, msg, e, args);
	}

	/**
	 * avoid format issue.
	 */
	static String formatSafely(String format, Object... args) {
		// Any formatting exception, such as a %d given a String, yields an empty string instead of
		// being thrown.
		try {
			return String.format(format, args);
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * Set debug log enabled or disabled.
	 * @param enabled debug log's enable state to be set.
	 */
	public static void setDebugEnabled(boolean enabled)
	{
		debugEnabled = enabled;
	}

	/** Whether debug logging is on (the name the download center uses). */
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void debug(String format, Object... args) {
		logDebug(format, args);
	}

	public static void info(String format, Object... args) {
		Logger2.info(LOG_TAG, format, args);
	}

	public static void warn(String format, Object... args) {
		Logger2.warn(LOG_TAG, format, args);
	}

	public static void error(Throwable e, String msg, Object... args) {
		logException(e, msg, args);
	}
}
