/*
 * Android Handler that carries a name given by the caller and settable later; each constructor
 * passes its looper and callback through to Handler, then stores the name that toString reports.
 */
package com.yy.mobile.stuckminor.base;

import android.os.Handler;
import android.os.Looper;

public class NamedHandler extends Handler {

	private String name;

	public NamedHandler(String name) {
		super();
		setName(name);
	}

	public NamedHandler(String name, Callback callback) {
		super(callback);
		setName(name);
	}

	public NamedHandler(String name, Looper looper, Callback callback) {
		super(looper, callback);
		setName(name);
	}

	public NamedHandler(String name, Looper looper) {
		super(looper);
		setName(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "HandlerEx (" + name + ") {}";
	}
}
