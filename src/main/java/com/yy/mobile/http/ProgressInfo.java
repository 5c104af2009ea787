/*
 * Mutable request event carrying a progress count and a total, both longs; nothing ties progress
 * to total, and toString prints both for logging.
 */
package com.yy.mobile.http;

public class ProgressInfo extends RequestEvent {
	private long progress;
	private long total;
	
	public ProgressInfo(long progress, long total)
	{
		this.progress = progress;
		this.total = total;
	}
	
	public long getProgress() {
		return progress;
	}
	
	public long getTotal() {
		return total;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setTotal(long total) {
		this.total = total;
	}
	
	@Override
	public String toString() {
		return "ProgressInfo{" +
				"progress=" + progress +
				", total=" + total +
				'}';
	}
}
