/*
 * Android service that publishes its running instance through a static reference and offers no
 * binding.
 */
package com.duowan.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.DebugLog;

import java.util.concurrent.atomic.AtomicReference;

public class ProxyService extends Service {

	private static AtomicReference<ProxyService> instance = new AtomicReference<ProxyService>();

	public ProxyService() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取服务类对象
	 */
	public static ProxyService getInstance() {
		return instance.get();
	}

	@Override
	public void onCreate() {
		// Set before the superclass call so getInstance already sees this service; getInstance
		// returns null before creation and after onDestroy clears it.
		instance.set(this);
		super.onCreate();
		DebugLog.info(this, "ProxyService.onCreate");
	}

	@Override
	public void onDestroy() {
		instance.set(null);
		super.onDestroy();
		DebugLog.info(this, "ProxyService.onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
