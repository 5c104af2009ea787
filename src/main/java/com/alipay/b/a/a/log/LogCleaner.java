/*
 * Keeps a directory of daily log files small: it reads the newest finished log through
 * LogFiles.readLog, wraps the result in JSON, hands it to the LogSender and then deletes the older
 * files. cleanInBackground runs this work on a new thread through CleanupTask, and deleteOldLogs
 * is synchronized, so overlapping runs on one cleaner take turns.
 */
package com.alipay.b.a.a.log;

import com.alipay.base.core.common.net.upload.LogSender;
import com.alipay.base.core.common.util.LogFiles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * clean log file
 *
 */
public final class LogCleaner {

	private File logDir = null;
	private LogSender sender = null;
	
	public LogCleaner(String logPath, LogSender sender) {
		super();
		this.logDir = new File(logPath);
		this.sender = sender;
	}
	
	/**
	 * Sends the newest finished log and deletes the older ones; today's log is kept,
	 * and the sent log too when sending fails.
	 */
	final synchronized void deleteOldLogs() throws JSONException {
		if (logDir != null && logDir.exists() && logDir.isDirectory() && logDir.list().length != 0) {
			List<String> logFiles = new ArrayList<String>();
			for (String logFile : logDir.list()) {
				logFiles.add(logFile);
			}
			// Names are sorted as strings, so yyyyMMdd.log files fall in date order and the last
			// entry is the newest.
			Collections.sort(logFiles);
			String latestTime = logFiles.get(logFiles.size() - 1);
			int count = logFiles.size();
			Date currentDate = Calendar.getInstance().getTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String currentTime = format.format(currentDate);
			// When the newest file is today's, it is still being written, so the one before it is
			// sent and kept out of the count; a lone file for today ends the run.
			if (latestTime.equals(currentTime + ".log")) {
				if (logFiles.size() < 2) {
					return;
				}
				latestTime = logFiles.get(logFiles.size() - 2);
				count--;
			}
			String source = logDir.getAbsolutePath();
			String dest = LogFiles.readLog(source, latestTime);
			String log = buildErrorJson(dest);
			// count now covers every file up to and including the sent one; a failed send lowers
			// it by one so the sent file survives. Example: for files a, b and c with c sent,
			// success deletes 3 files and failure deletes 2.
			if (!sender.send(log)) {
				count--;
			}
			for (int i = 0; i < count; i++) {
				String oldFile = logFiles.get(i);
				File toDelete = new File(logDir, oldFile);
				toDelete.delete();
			}
		}
	}

	/**
	 * Wraps the log content in a JSON object; returns an empty string on failure.
	 */
	private static String buildErrorJson(String path) {
		JSONObject rootObject = new JSONObject();
		String error = "";
		try {
			rootObject.put("type", "id");
			rootObject.put("error", path);
			error = rootObject.toString();
		} catch (Exception e) {
		}
		return error;
	}

	public final void cleanInBackground() {
		new Thread(new CleanupTask(this)).start();
	}
	
}
