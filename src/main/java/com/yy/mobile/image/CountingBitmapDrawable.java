package com.yy.mobile.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.mobile.http.HttpLog;

/**
 * {@link BitmapDrawable} that counts its cache and display references
 * and recycles its bitmap once neither is left.<br>
 */

public class CountingBitmapDrawable extends BitmapDrawable {

	static final String TAG = "CountingBitmapDrawable";

	/**
	 * This is set on first display and never cleared. A drawable that was only ever cached is not
	 * recycled here.
	 */
	private boolean wasDisplayed;
	private int cacheRefCount = 0;
	private int displayRefCount = 0;

	public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Increments the display count used to track whether or not the drawable is being displayed.
	 */
	public void setInUse(boolean inUse) {
		// Both counters share this monitor, and recycleIfUnused reenters it. Unbalanced calls can
		// push a count below zero, which the check treats as unused.
		synchronized (this) {
			if (inUse) {
				++displayRefCount;
				wasDisplayed = true;
			} else {
				--displayRefCount;
			}

			recycleIfUnused();
		}
	}

	/**
	 * Stores state indicating the Drawable is in the memory cache.
	 */
	public void setCached(boolean cached) {
		synchronized (this) {
			if (cached) {
				++cacheRefCount;
			} else {
				--cacheRefCount;
			}

			recycleIfUnused();
		}
	}

	/**
	 * Check whether or not the Drawable can be recycled
	 */
	private synchronized void recycleIfUnused() {
		// hasValidBitmap stops a second recycle once the bitmap is gone.
		if (cacheRefCount <= 0 && displayRefCount <= 0 && wasDisplayed && hasValidBitmap()) {
			// No longer being used or cached so recycling.
			HttpLog.logDebug("No longer being used or cached so recycling. ");
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
