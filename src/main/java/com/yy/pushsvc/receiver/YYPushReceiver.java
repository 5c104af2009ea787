/*
 * Delivers broadcasts from the push service process to the app: a payload extra is passed to
 * PushAppMsgHandler with its uid and then acknowledged to PushMgr by message id, and a token extra
 * is forwarded separately.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.PushAppMsgHandler;
import com.yy.pushsvc.PushMgr;

// YY推送服务进程接收notify和提取notify的应答之后通过广播与具体的app进程交互
public class YYPushReceiver extends BroadcastReceiver {

	/**
	 * YYpush收到通知后，由YYpush回调该接口
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("YYPushTest", "received msg in receiver.");
		if (intent.hasExtra("payload")) {
		    Log.i("YYPushTest", "intent contens payload.");
			// Missing uid or MsgID extras default to 0. The payload and token checks are
			// independent, so one intent can carry both.
			long uid = intent.getLongExtra("uid", 0);
			PushAppMsgHandler.getInstance().onPushMsgReceived(uid, intent.getByteArrayExtra("payload"));
			// 回复推送服务的传送结果
			long msgID = intent.getLongExtra("MsgID", 0);
			PushMgr.getInstace().onMsgReceived(msgID);
		}

		if (intent.hasExtra("token_key_v1")) {
		    Log.i("YYPushTest", "intent contains token.");
			PushAppMsgHandler.getInstance().onTokenReceived(intent.getByteArrayExtra("token_key_v1"));
		}

	}
}
