/*
 * A BitmapDrawable that remembers the request that produced it only weakly, so getRequest returns
 * null once that request has been collected.
 */
package com.yy.mobile.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.mobile.http.Request;

import java.lang.ref.WeakReference;

/**
 * Bitmap drawable with the request reference.
 */
public class RequestBitmapDrawable extends BitmapDrawable {

	private final WeakReference<Request> requestRef;

	public RequestBitmapDrawable(Resources res, Bitmap bitmap, Request request) {
		super(res, bitmap);

		this.requestRef = new WeakReference<>(request);
	}

	public Request getRequest() {
		return requestRef.get();
	}

}
