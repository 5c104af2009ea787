/*
 * Receives token, message and event callbacks from the Huawei push agent and forwards them into
 * the push service. A token is recorded as a registration success, passed to the dispatcher and
 * PushMgr, and offered once to the app's token callback with the prefix "huawei:". A null token,
 * or any exception thrown along the way, is recorded as a failure instead. Raw messages are turned
 * into strings and dispatched. Opened-notification events pass the pushMsg extra, minus one
 * enclosing pair of square brackets, on as a click.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushHuaweiPushReceiver extends PushEventReceiver 
{
	@Override
	final public void onToken(
			Context context,
			String token,
			Bundle extras
		)
	{
		try
		{
			// Any non-null token, even an empty one, takes the success path.
			if (null != token && token.getBytes() != null)
			{
				TokenRegisterState.getInstance().addRegisterTokenState(context,
					ThirdPartyPushType.PUSH_TYPE_HUAWEI, true, null, null, "400");
				
				NotificationDispatcher.getInstance().dispatcherToken(context, ThirdPartyPushType.PUSH_TYPE_HUAWEI, token);
				PushMgr.getInstace().sendThirdPartyPushToken2PushMgr(token);

				String clientToken = "huawei:" + token;
				// The app callback fires at most once across all providers: the Umeng and Xiaomi
				// handlers check and set the same PushMgr flag, so whichever token arrives first
				// is delivered.
				if (null != YYPushCallBackManager.getInstance().getPushTokenCallBack()
					&& !PushMgr.getInstace().getIsUseCallback())
				{
					PushLog.inst().log("PushHuaweiPushReceiver.onToken , call IYYPushTokenCallback.onSuccess, token = " + clientToken);
					YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(clientToken);
					PushMgr.getInstace().setIsUseCallback();
				}
			}
			else
			{
				TokenRegisterState.getInstance().addRegisterTokenState(context,
					ThirdPartyPushType.PUSH_TYPE_HUAWEI, false, "401", null, "410");
				
				PushLog.inst().log("PushHuaweiPushReceiver.onToken token is null");
			}
		}
		catch (Exception e)
		{
			TokenRegisterState.getInstance().addRegisterTokenState(context,
				ThirdPartyPushType.PUSH_TYPE_HUAWEI, false, "401", null, "410");
			
			PushLog.inst().log("PushHuaweiPushReceiver.onToken error: " + StringUtil.exception2String(e));
		}
	}
	
	@Override
	final public boolean onPushMsg(
			Context context,
			byte[] msg,
			Bundle bundle
		)
	{
		if (null == msg)
		{
			return false;
		}
		// The bytes are decoded with the platform default charset, and the dispatcher's return
		// value becomes this method's result.
		String strContent = new String(msg);
		return NotificationDispatcher.getInstance().dispactherMsg(context, ThirdPartyPushType.PUSH_TYPE_HUAWEI, strContent);
	}
	
	@Override  
	final public void onEvent(
			Context context, 
			PushReceiver.Event event,
			Bundle extras
		)
	{
		// Only opened notifications that carry a pushMsg extra are dispatched; every other event
		// is ignored.
		if(event.equals(PushReceiver.Event.NOTIFICATION_OPENED) && extras.getString("pushMsg") != null)
		{
			String notifyMsg = getStrInSquareBrackets(extras.getString("pushMsg"));
			NotificationDispatcher.getInstance().dispatcherNotification(
				context, "ClickedNotificationMsgID", ThirdPartyPushType.PUSH_TYPE_HUAWEI, notifyMsg);
		}
	}
	
	private final boolean isStrInSquareBrackets(String str)
	{
		if (null == str || !str.startsWith("[") || !str.endsWith("]"))
		{
			return false;
		}
		
		return true;
	}
	
	private final String getStrInSquareBrackets(String str)
	{
		if (!isStrInSquareBrackets(str))
		{
			return str;
		}
		
		// Exactly one outer pair is removed: "[abc]" gives "abc", "[[a]]" gives "[a]", "[]" gives
		// "", and "abc" is returned unchanged.
		return new String(str.substring(1, str.length() - 1));
	}
}
