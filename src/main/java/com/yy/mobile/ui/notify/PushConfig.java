/*
 * Keeps a single process-wide push configuration made of the Android Context, a MiuiReceiver and a
 * log directory. attach stores the context, initialises RequestManager with an http cache
 * directory and registers the receiver for the message-query and message-count actions; unregister
 * removes it again. getContext returns null until attach has run.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.IntentFilter;

import com.yy.mobile.http.DiskBasedCache;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;

import java.io.File;

/**
 * 推送配置类.
 */
public class PushConfig {
	
	private Context context;
	private MiuiReceiver receiver;

	/**
	 * 单例
	 */
	private static PushConfig instance;

	/**
	 * @return 推送配置类对象.
	 * 单例.
	 */
	public static synchronized PushConfig getInstance() {
		if (instance == null) {
			instance = new PushConfig();
		}
		return instance;
	}
	
	private File logDir;

	/**
	 * 构造函数，设置日志目录.
	 */
	private PushConfig() {
		setLogDir("yymelon" + File.separator + "logs");
	}
	
	public void attach(Context context) {
		this.context = context;
		try {
			// All of attach sits in one catch-all, so a failure here also skips registering the
			// receiver, and attach itself never throws.
			RequestManager.getInstance().init(context, "yymelon" + File.separator + "http");    
			
			Logger2.info(this, "YYPush process set context");
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.APPLICATION_MESSAGE_QUERY");
			filter.addAction("com.duowan.mobile.action.UPDATE_MESSAGE_COUNT");
			// Priority 1 puts this receiver ahead of default-priority receivers when these actions
			// arrive as ordered broadcasts.
			filter.setPriority(1);
			receiver = new MiuiReceiver();
			this.context.registerReceiver(receiver, filter);
		} catch (Throwable e) {
		}
	}
	
	public void unregister() {
		// The receiver exists only after attach succeeds, so calling this earlier does nothing.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	public void setLogDir(String name){
		try {
			logDir = DiskBasedCache.getCacheDirectory(context, name);
			// Failures to resolve or create the directory are only logged, so getLogDir may return
			// a directory that does not exist.
			if (!logDir.exists()) { 
				if(!logDir.mkdirs()) {
					Logger2.warn(this, "Can't create log dir "+logDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log dir error", e);
		}
	}
	
	public File getLogDir() {
		return logDir;
	}
}
