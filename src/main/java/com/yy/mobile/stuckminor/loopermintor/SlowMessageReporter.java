/*
 * Turns end-of-message events into StuckListener calls. Messages longer than 50 ms of wall time
 * are parsed from the looper's log line into a StuckRecord and passed to onStuck. Shorter ones
 * report only their duration through onFastMessage. Parsing splits the line into header, args and
 * trailer by searching for a colon and for brackets.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.util.Log;

import com.yy.mobile.stuckminor.base.StuckListener;
import com.yy.mobile.stuckminor.base.StuckRecord;

import java.io.BufferedOutputStream;

class SlowMessageReporter implements MessageListener {

	private StuckListener listener;

	private BufferedOutputStream logStream;
	private String logPath;

	public void setListener(StuckListener listener) {
		this.listener = listener;
	}

	@Override
	public void onMessageStart(String message, long wallStart, long cpuStart) {
	}

	@Override
	public void onMessageEnd(String message, long wallStart, long cpuStart,
			long wallTime, long cpuTime) {
		if (listener != null) {
			// The cutoff is strict: a 50 ms message counts as fast and a 51 ms message as stuck.
			if (wallTime > 50) {
				StuckRecord mon = buildRecord(message, wallTime, cpuTime);
				if (mon != null) {
					if (logPath != null) {
						try {
							logStream.write((mon.toString() + "\n").getBytes());
						} catch (Exception e) {
							Log.e("LooperMsgMitor", "Empty Catch on end", e);
						}
					}
	
					listener.onStuck(mon);
				}
			} else {
				listener.onFastMessage(wallTime);
			}
		}

	}

	private static StuckRecord buildRecord(String message, long wallTime, long cpuTime) {
		if (message != null) {
			StuckRecord msgRecord = new StuckRecord();
			try {
				msgRecord.setHeader(extractHeader(message));
				msgRecord.setArgs(extractArgs(message));
				msgRecord.setTrailer(extractTrailer(message));
			} catch (Exception e) {
				Log.e("", "printStackTrace", e);
				return null;
			}

			msgRecord.setWallTime(wallTime);
			msgRecord.setCpuTime(cpuTime);

			return msgRecord;
		} else {
			return  null;
		}
	}

	private static String extractHeader(String message) {

		String s;

		// The header is everything from two characters after the first colon; for example,
		// 'Handler (x) {1}: 0' gives '0', and a missing colon or nothing after it gives ''.
		int index = message.indexOf(":");
		if (index == -1 || index + 2 >= message.length()) {
			s = "";
		} else {
			s = message.substring(index + 2, message.length());
		}

		return s;
	}

	private static String extractArgs(String message) {

		String s;

		// Parentheses are tried before braces, using the first opening and the first closing mark,
		// so 'a(b)c' gives 'b', while an empty or reversed pair such as 'a)b(c' gives ''.
		if (message.contains("(") && message.contains(")")) {
			int index1 = message.indexOf("(");
			int index2 = message.indexOf(")");
			if (index1 == -1 || index2 == -1 || index1 + 1 >= message.length()
					|| index2 <= index1 + 1) {
				s = "";
			} else {
				s = message.substring(index1 + 1, index2);
			}

			return s;
		} else if (message.contains("{") && message.contains("}")) {
			int index1 = message.indexOf("{");
			int index2 = message.indexOf("}");
			if (index1 == -1 || index2 == -1 || index1 + 1 >= message.length()
					|| index2 <= index1 + 1) {
				s = "";
			} else {
				s = message.substring(index1 + 1, index2);
			}

			return s;
		}
		return "";
	}

	private static String extractTrailer(String message) {
		String s;
		// Any line containing 'null' gets an empty trailer; otherwise the trailer is the text
		// after the last '}', so 'x {1}: 0' gives ': 0'.
		if (message.contains("null")) {
			s = "";
		} else if (message.contains("}")) {
			int index = message.lastIndexOf("}");
			if (index == -1 || index + 1 >= message.length()) {
				s = "";
			} else {
				s = message.substring(index + 1, message.length());
			}
		} else {
			s = "";
		}

		return s;
	}
}
