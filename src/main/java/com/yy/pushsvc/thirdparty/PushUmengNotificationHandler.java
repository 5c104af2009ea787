/*
 * Handles clicks on Umeng notifications that have a custom action by passing the message's custom
 * payload to the dispatcher as a clicked-notification event tagged as Umeng.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.impl.NotificationDispatcher;

public class PushUmengNotificationHandler extends UmengNotificationClickHandler 
{
	@Override  
	public void dealWithCustomAction(Context context, UMessage msg) 
	{
        NotificationDispatcher.getInstance().dispatcherNotification(
        	context, "ClickedNotificationMsgID", ThirdPartyPushType.PUSH_TYPE_UMENG, msg.custom);
    }
}
