package com.alipay.b.a.a.log;

/**
 * Runs the log cleanup and records any failure.
 *
 */
final class CleanupTask implements Runnable {
	
	final LogCleaner cleaner;
	
	CleanupTask(LogCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public final void run() {
		try {
			cleaner.deleteOldLogs();
		} catch (Exception e) {
			LogWriter.logThrowable(e);
		}
	}
	
}
