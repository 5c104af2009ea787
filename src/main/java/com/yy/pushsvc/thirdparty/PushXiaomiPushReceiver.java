/*
 * Receives Xiaomi push callbacks and forwards them to NotificationDispatcher tagged as Xiaomi.
 * Pass-through content goes out as a message, and arrived and clicked notifications go out under
 * NotificationArrived and ClickedNotificationMsgID; each of these three handlers catches and logs
 * any exception. A register command result records the registration state. On a zero result code
 * with a regId, it dispatches the token, hands it to PushMgr and offers "xiaomi:" plus the regId
 * once to the app callback it shares with the other providers.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.List;

public class PushXiaomiPushReceiver extends PushMessageReceiver
{
	@Override
	final public void onReceivePassThroughMessage(
			Context context, 
			MiPushMessage message
		) 
	{
		try
		{
			String strContent = message.getContent();
			NotificationDispatcher.getInstance().dispactherMsg(context, ThirdPartyPushType.PUSH_TYPE_XIAOMI, strContent);
		}
    	catch(Exception e)
    	{
    		PushLog.inst().log("PushXiaomiPushReceiver.onReceivePassThroughMessage unmarshall failed: " + StringUtil.exception2String(e));
    	}
    }

	@Override
	final public void onNotificationMessageArrived(
			Context context, 
			MiPushMessage message) 
	{		
		try
		{
			String strContent = message.getContent();
			NotificationDispatcher.getInstance().dispatcherNotification(
				context, "NotificationArrived", ThirdPartyPushType.PUSH_TYPE_XIAOMI, strContent);
		}
    	catch(Exception e)
    	{
    		PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageArrived unmarshall failed: " + StringUtil.exception2String(e));
    	}
	}

	@Override
	final public void onNotificationMessageClicked(
			Context context,
			MiPushMessage message)
	{
		try
		{
			String notifyMsg = message.getContent();
			NotificationDispatcher.getInstance().dispatcherNotification(
				context, "ClickedNotificationMsgID", ThirdPartyPushType.PUSH_TYPE_XIAOMI, notifyMsg);
		}
    	catch(Exception e)
    	{
    		PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageClicked unmarshall failed: " + StringUtil.exception2String(e));
    	}
	}

	@Override
	final public void onReceiveRegisterResult(
			Context context, 
			MiPushCommandMessage message
		)
	{
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// regId is the first command argument, or null when the argument list is missing or empty.
		String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
		
		// Any command other than "register" goes to the last branch and is recorded as a failure.
		if ("register".equals(command))
		{
			// Only result code 0 proceeds. Any other code is recorded as a failure along with the
			// code and Xiaomi's reason.
			if (message.getResultCode() == 0L)
			{	
				PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid is " + regId);
				// With a zero result but a null regId, no success is recorded; the check below
				// records a failure and returns before any dispatch.
				if (null != regId && regId.getBytes() != null)
				{
					TokenRegisterState.getInstance().addRegisterTokenState(context,
							ThirdPartyPushType.PUSH_TYPE_XIAOMI, true, null, null, "300");
				}
				
				if (null == regId)
				{
					TokenRegisterState.getInstance().addRegisterTokenState(context,
							ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, "401", null, "310");
					return;
				}
				
				if (regId.getBytes() == null)
				{
					TokenRegisterState.getInstance().addRegisterTokenState(context,
						ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, "401", null, "310");
					
					PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid.bytes is null");
				}
				
				
				// Reached only with a non-null regId, which is sent both to the dispatcher and to
				// PushMgr.
				NotificationDispatcher.getInstance().dispatcherToken(context, ThirdPartyPushType.PUSH_TYPE_XIAOMI, regId);
				PushMgr.getInstace().sendThirdPartyPushToken2PushMgr(regId);
				
				String clientToken = "xiaomi:" + regId;
				Log.e("RegisterUmeng",Boolean.toString(PushMgr.getInstace().GetmRegisterUmeng()));
				// The shared once-only flag means this runs only if no Huawei or Umeng token
				// already reached the app callback.
				if (null != YYPushCallBackManager.getInstance().getPushTokenCallBack()
					&& !PushMgr.getInstace().getIsUseCallback())
				{
					YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(clientToken);
					PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult, call IYYPushTokenCallback.onSuccess, token = " + clientToken);
					PushMgr.getInstace().setIsUseCallback();
				}
			}
			else
			{
				TokenRegisterState.getInstance().addRegisterTokenState(context,
					ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, String.valueOf(message.getResultCode()), message.getReason(), 
						"310");
				PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult failed!");
			}
		}
		else
		{
			// The command name itself is recorded as the error code.
			TokenRegisterState.getInstance().addRegisterTokenState(context,
				ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, command, null, "310");

			PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult command failed!");
		}
	}
	
}
