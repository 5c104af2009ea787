/*
 * Handles Umeng messages. Custom pass-through messages are dispatched from a posted Runnable.
 * Notification messages are checked by message ID and by a notification_ctrl flag before default
 * display. Building a notification also reports that it arrived.
 */
package com.yy.pushsvc.thirdparty;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

public class PushUmengPushReceiver extends UmengMessageHandler {
	
	@Override
	public void dealWithCustomMessage(final Context context, final UMessage msg) {
		// new Handler() binds to the calling thread's Looper, so dispatch runs on that thread in a
		// later pass of its message loop rather than inline.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				NotificationDispatcher.getInstance().dispactherMsg(context, ThirdPartyPushType.PUSH_TYPE_UMENG, msg.custom);
			}
			
		});
	}	
	
    @Override
	public void dealWithNotificationMessage(Context context, UMessage msg) 
    {    	
    	PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage success");
    	try
    	{
    		// Payloads that are not JSON or lack msgid throw here; the catch below then logs the
    		// error and the notification is never shown.
    		JSONObject extJsonObj = new JSONObject(msg.custom);
    		
    		long msgId = extJsonObj.getLong("msgid");
    		// Message IDs that PushMgr rejects return early, so the notification is neither
    		// dispatched nor displayed.
    		if (false == PushMgr.getInstace().checkValidMsgId(msgId))
    		{
    			return;
    		}
    		
    		if (!extJsonObj.isNull("notification_ctrl"))
    		{
        		int NotifyCtrlAttr = extJsonObj.getInt("notification_ctrl");
        		// A value of 2 while the app is in the foreground is dispatched as
        		// NotificationArrived and dropped. A value of 2 in the background, any other
        		// value, or a missing field all fall through to default display.
        		if (NotifyCtrlAttr == 2)//不显示该条通知
            	{
            		if (PushMgr.getInstace().isForground)
            		{
            			NotificationDispatcher.getInstance().dispatcherNotification(
                            	context, "NotificationArrived", ThirdPartyPushType.PUSH_TYPE_UMENG, extJsonObj);
            			
            			PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is " 
            					+ 2 + " and app is runningForeground, filter the msg"
            					+ ", msgid = " + msgId
            					);
            			return;
            		}
            		else
            		{
            			PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is " 
            					+ 2 + " but app is runningBackground, msgid = " + msgId);
            		}
            	}
            	else
            	{
            		PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is not " 
            					+ 2 + ", notification_ctrl = " + NotifyCtrlAttr + ", msgid = " + msgId);
            	}
    		}
    		else
    		{
    			PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, has not notification_ctrl, msgid = " + msgId);
    		}
    		// Default display is reached only when no check above returned and parsing succeeded.
    		super.dealWithNotificationMessage(context, msg);
    	}
    	catch(Exception e)
    	{
    		PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage unmarshall failed: " + StringUtil.exception2String(e));
    	}
    	
	}
    
    @Override  
	public Notification getNotification(Context context, UMessage msg)
    {
		//可以将消息传递给业务处理方
    	NotificationDispatcher.getInstance().dispatcherNotification(
    		context, "NotificationArrived", ThirdPartyPushType.PUSH_TYPE_UMENG, msg.custom);
    	
    	// Arrival is dispatched before the notification is built, so each notification built
    	// through here reports its arrival first.
    	return super.getNotification(context, msg);
	}
    
}
