package com.zalsaza.bs2.util;

import android.app.Application;

import com.dodola.rocoo.Hack;

public class MyApplication extends Application {
	private static MyApplication instance;

	public MyApplication() {
		// Never runs; keeps a reference to the hotfix Hack class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here.
		instance = this;
	}
}
