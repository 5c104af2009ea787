/*
 * Logs each received broadcast at verbose level when logging is enabled; token_key_v1 is the extra
 * YYPushReceiverProxy puts on its token broadcast.
 */
package com.yy.mobile.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.mobile.util.log.Logger2;

public class YYTokenReceiver extends BroadcastReceiver {
	private static final String TAG = "YYTokenReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
        if (Logger2.isEnabled()) {
        	Logger2.verbose(TAG, "onReceive");
        }
		if (intent.hasExtra("token_key_v1")) {
		}
	}
}
