package com.yy.mobile.stuckminor.loopermintor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.yy.mobile.stuckminor.base.AnrCallback;

import java.util.Map;
import java.util.Set;

/**
 * Arms a watchdog when each message starts and disarms it when the message ends. A message running
 * past timeoutMs gets its stacks captured and reported.
 */
class AnrDetector implements MessageListener {

	private Context context;
	private long timeoutMs;
	private volatile boolean ended = false;
	/**
	 * A no-argument Handler binds to the constructing thread's looper, so onAnr callbacks run on
	 * that thread.
	 */
	private Handler mainHandler = new Handler();
	private HandlerThread watchdogThread;
	private Handler watchdogHandler;
	private AnrCallback callback;
	private final Thread monitoredThread;
	private final Thread mainThread;

	/**
	 * Initialize AnrDetector
	 * @param context ANR report requires a context to read memory info, when context is null, it is not possible to know the memory information.
	 * @param timeoutMs Timeout for Anr detecting
	 * @param monitoredThread Specify the thread to monitor. If it is null, print all thread stacks when ANR happens.
	 */
	public AnrDetector(Context context, long timeoutMs, Thread monitoredThread) {
		super();
		this.context = context;
		this.timeoutMs = timeoutMs;
		this.monitoredThread = monitoredThread;
		this.mainThread = Looper.getMainLooper().getThread();
		// The watchdog has its own thread so the timeout can fire while the monitored thread is
		// blocked.
		watchdogThread = new HandlerThread("ANR HANDLER THREAD", Process.THREAD_PRIORITY_BACKGROUND);
		watchdogThread.start();
		watchdogHandler = new Handler(watchdogThread.getLooper());
	}

	public void setCallback(AnrCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onMessageStart(String message, long wallMs, long cpuMs) {
		ended = false;
		// Removing before reposting leaves at most one pending timeout.
		watchdogHandler.removeCallbacks(timeoutTask);
		watchdogHandler.postDelayed(timeoutTask, timeoutMs);
	}

	@Override
	public void onMessageEnd(String message, long wallMs, long cpuMs, long wallTime, long cpuTime) {
		ended = true;
		watchdogHandler.removeCallbacks(timeoutTask);
	}

	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			reportIfStuck();
		}

	};

	private boolean appendThreadTrace(Thread thread, StackTraceElement[] traces, StringBuilder outTrace) {
		outTrace.append(thread.getName() + " " + thread.getPriority() + " " + thread.getState() + "\n");

		int index = 0;
		for (StackTraceElement e : traces) {
			String stackStr = e.toString();
			// Ignore message queue polling stack
			if (monitoredThread == mainThread && index == 0 && "android.os.MessageQueue.nativePollOnce(Native Method)".equals(stackStr)) {
				return false;
			}

			outTrace.append("  at " + stackStr + "\n");
			index += 1;
		}
		outTrace.append("\n");
		return true;
	}

	private void reportIfStuck() {
		final StringBuilder trace = new StringBuilder();
		if (monitoredThread == null) {

			Set<Map.Entry<Thread, StackTraceElement[]>> entries = Thread
					.getAllStackTraces().entrySet();
			for (Map.Entry<Thread, StackTraceElement[]> entry : entries) {
				if (!appendThreadTrace(entry.getKey(), entry.getValue(), trace)) {
					return;
				}
			}
		} else {

			final StackTraceElement[] stackTrace = monitoredThread.getStackTrace();
			if (!appendThreadTrace(monitoredThread, stackTrace, trace)) {
				// Abaondon reporting if it the root cause is internal MessageQueue wait
				return;
			}
		}

		// The message may have finished while stacks were being captured. In that case no report
		// is sent.
		if (ended) {
			return;
		}
		// Free memory is 0 when there is no context.
		trace.insert(0, "FreeMem:" + getAvailableMemoryMb() + "\n");
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (callback != null && trace.length() > 0) {
					callback.onAnr(trace.toString());
				}
			}
		});
	}

	private long getAvailableMemoryMb() {
		if (null == context) {
			return 0;
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi);
		// 0x100000 is 1048576 bytes, so 524288000 available bytes gives 500 MB.
		return mi.availMem / 0x100000L; // MB
	}

	void cancel() {
		ended = true;
		// Clearing the pending timeout here stops a report firing after logging stops.
		watchdogHandler.removeCallbacks(timeoutTask);
	}

	/** Ends the watchdog thread when the detector is dropped; a paused detector keeps it. */
	void quit() {
		cancel();
		watchdogThread.quit();
	}
}
