/*
 * Reacts to boot-completed and user-present broadcasts by initializing the PushMgr singleton;
 * connectivity-change broadcasts are matched but do nothing, and any other action is only logged.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.PushMgr;

// 接收开机启动和网络切换的广播
public class PushSvcReceiver extends BroadcastReceiver {
	private static final String TAG = PushSvcReceiver.class.getName();

	static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
	final static String ATCION_PRESENT_STRING = "android.intent.action.USER_PRESENT";
	final static String ACTION_CONN_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "MyReceiver onReceive - ");

		// Both boot and screen unlock lead to the same init call, so init runs on every such
		// broadcast and may run several times in one process.
		if (intent.getAction().equals(ACTION_BOOT) || intent.getAction().equals(ATCION_PRESENT_STRING)) {

			PushMgr.getInstace().init(context);
		} else if (intent.getAction().equals(ACTION_CONN_CHANGED)) {
			// 网络切换时不做处理
		} else {
			Log.d(TAG, "MyReceiver Unhandled intent - ");
		}
	}

}
