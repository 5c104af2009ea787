/*
 * Handles notifications delivered through a third-party push channel. Arrivals are only logged; a
 * click decodes the UTF-8 JSON payload into a NotifyInfo, marks it pushFromThird and opens
 * SplashActivity with it under the info extra.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.Intent;

import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

public class ThirdPushReceiver extends YYPushMsgBroadcastReceiver
{
	public static String TAG = "ThridPushReceiver";
	public static String defaultUidKey = "PREF_DEFAULT_UID";

	@Override
	public void onNotificationArrived(long msgId, byte[] payload,
			Context context)
	{
		Logger2.info(TAG, "thirdpush-onNotificationArrived msgid   msgid="
				+ msgId);
	}

	@Override
	public void onNotificationClicked(long msgId, byte[] payload,
			Context context)
	{
		Logger2.info(TAG, "thirdpush-onNotificationClicked msgid=" + msgId);
		if (payload != null && payload.length > 0)
		{
			try
			{
				String msgBody = new String(payload, "UTF-8");
				// IM pushes send skiptype as the text IM; replacing it with -1 lets the value fill
				// the int skiptype field.
				msgBody = msgBody.replace("\"skiptype\":\"IM\"",
						"\"skiptype\":-1");
				Logger2.info(TAG,
						"thirdpush-onNotificationClicked got msg msgbody = "
								+ msgBody);

				NotifyInfo notifyInfo = JsonUtils.fromJson(msgBody,
						NotifyInfo.class);
				notifyInfo.pushFromThird = true;
				Logger2.info(TAG,
						"thirdpush-onNotificationClicked info = "
								+ notifyInfo);
				Intent intent = new Intent(context, SplashActivity.class);
				intent.putExtra("info", notifyInfo);
				// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
				// with SINGLE_TOP hands the intent to an existing SplashActivity at the top
				// instead of creating another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
			catch (Exception e)
			{
				// Any decode, parse or launch failure is only logged, so the click opens nothing.
				Logger2.warn(TAG, "parseJson notifyInfo error:" + e);
			}
		}
		else
		{
			Logger2.debug(TAG, "msgBody null");
		}
	}
}
