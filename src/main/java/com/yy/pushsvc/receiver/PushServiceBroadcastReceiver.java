/*
 * Routes broadcasts by their "PushBroadcastType" string extra. "ClickedNotificationMsgID" passes
 * the long "MsgID" to the service's click handler, and "AppMsgReceived" passes it to
 * onAppReceivedPushMsg. A null intent, a missing type or any other type is ignored without
 * logging.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

/**
 * 推送的服务的接收
 *
 *
 */
public class PushServiceBroadcastReceiver extends BroadcastReceiver
{
	private PushService mPushService = null;
	private static final String TAG = "PushServiceBroadcastReceiver";
	/**
	 * Must be called before a broadcast of a handled type arrives, since onReceive uses the
	 * service without a null check.
	 */
	public void setPushService(PushService svc){
		mPushService = svc;
	}
	@Override
	final public void onReceive(Context context, Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		
		String strType = intent.getStringExtra("PushBroadcastType");
		if (strType == null)
		{
			return;
		}
		
		if (strType.equals("ClickedNotificationMsgID"))
		{
			// -1 is the default when "MsgID" is absent, so a genuine id of -1 cannot be told apart
			// and is logged as a failure.
			long msgID = intent.getLongExtra("MsgID", -1);
			if (msgID != -1)
			{
				PushLog.inst().log(TAG + ".onReceive on clicked msgID=" + msgID);
				mPushService.onClickNotification(msgID);
			}
			else
			{
				PushLog.inst().log(TAG + ".onReceive on clicked failed");
			}
		}
		else if (strType.equals("AppMsgReceived"))
		{
			long msgID = intent.getLongExtra("MsgID", -1);
			if (msgID != -1)
			{
				// Unlike the click branch, a successful app-received message is not logged.
				mPushService.onAppReceivedPushMsg(msgID);
			}
			else
			{
				PushLog.inst().log(TAG + ".onReceive on app received failed");
			}
		}
	}
}
