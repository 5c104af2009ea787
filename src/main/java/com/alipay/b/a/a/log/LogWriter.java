/*
 * Appends lines to one log file whose directory, name and line prefix are held in static fields
 * set by configure. write and logThrowable each build a single-entry list and pass it to
 * writeEntries, which formats the line and writes it. Until configure supplies a non-empty file
 * name and prefix, every write is dropped.
 */
package com.alipay.b.a.a.log;

import com.alipay.base.core.common.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * write log to log file
 *
 */
public final class LogWriter {

	private static String logDir = "";
	private static String logFileName = "";
	private static String logPrefix = "";

	/**
	 * configure for record the initialized value
	 */
	public synchronized static void configure(String logDir, String logFileName, String logPrefix) {
		LogWriter.logDir = logDir;
		LogWriter.logFileName = logFileName;
		LogWriter.logPrefix = logPrefix;
	}

	/**
	 * Write message
	 */
	public synchronized static void write(String message) {
		List<String> entries = new ArrayList<String>();
		entries.add(message);
		writeEntries(entries);
	}

	/**
	 * write throwable
	 * 
	 * @param t
	 */
	public synchronized static void logThrowable(Throwable t) {
		List<String> entries = new ArrayList<String>();
		// A null throwable still writes a line, with an empty entry after the prefix.
		String logMessage = "";
		if (t != null) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			logMessage = sw.toString();
		}
		entries.add(logMessage);
		writeEntries(entries);
	}

	/**
	 * Appends the entries as one line; the file is overwritten once it would exceed 50 KB.
	 */
	private synchronized static void writeEntries(List<String> entries) {
		if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(logPrefix)) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(logPrefix);
		for (String entry : entries) {
			sb.append(", " + entry);
		}
		sb.append("\n");

		try {
			FileWriter writer;
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(logDir, logFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// The check adds the bytes already on disk to the characters in the new line and
			// compares the sum with 51200; when the sum is larger, the file is truncated and holds
			// only this line. Example: 51000 bytes plus a 300-character line gives 51300, so the
			// file restarts.
			if (file.length() + sb.length() <= 51200L) {
				writer = new FileWriter(file, true);
			} else {
				writer = new FileWriter(file);
			}
			try {
				writer.write(sb.toString());
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (Exception e) {
		}
	}

}
