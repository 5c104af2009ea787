/*
 * Printer that Looper calls before and after each dispatched message. Lines beginning with '>' and
 * '<' become start and end events for the listeners, carrying wall and thread CPU times in
 * milliseconds.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.os.SystemClock;
import android.util.Printer;

import java.util.Vector;

class MessageLogger implements Printer {
	private String lastMessage = null;
	private long wallStart = -1;
	private long cpuStart = -1;
	private boolean inMessage = false;
	private Vector<MessageListener> listeners = new Vector<MessageListener>();
	/**
	 * Never assigned here, so it stays 0 and every end event with a positive wall time is
	 * forwarded.
	 */
	private long thresholdMs;

	/**
	 * Add an listener for message monitoring.
	 *
	 * @param listener callback
	 */
	public void addListener(MessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove an listener from listener list.
	 * @param listener callback
	 */
	public void removeListener(MessageListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void println(String message) {

		// Because of inMessage, an end line counts only after a start line, so a printer installed
		// mid-message ignores the first '<'.
		if (message.startsWith(">")) {
			// message start
			long wallTime = SystemClock.elapsedRealtime();
			long cpuTime = SystemClock.currentThreadTimeMillis();
			lastMessage = message;
			wallStart = wallTime;
			cpuStart = cpuTime;
			inMessage = true;
			// notify listeners
			for (MessageListener listener : listeners) {
				listener.onMessageStart(lastMessage, wallTime, cpuTime);
			}
		} else if (inMessage && message.startsWith("<")) {
			// message end.
			inMessage = false;
			// Durations are deltas from the start; for example, a start at 1000 ms and an end at
			// 1120 ms give a wallTime of 120.
			long wallTime = SystemClock.elapsedRealtime() - wallStart;
			if (wallTime > thresholdMs) {
				long cpuTime = SystemClock.currentThreadTimeMillis() - cpuStart;
				// notify listeners.
				for (MessageListener listener : listeners) {
					listener.onMessageEnd(lastMessage, wallStart, cpuStart,
							wallTime, cpuTime);
				}
			}
		}
	}
}
