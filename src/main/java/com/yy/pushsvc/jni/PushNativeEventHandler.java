/*
 * Takes events from native code as a type code plus raw bytes, builds the matching message with
 * EventType.newMessage, fills it from the bytes and posts it to the push service's main thread; it
 * only logs types that have no message class.
 */
package com.yy.pushsvc.jni;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.util.PushLog;

public class PushNativeEventHandler implements INativeEventHandler
{
	private static final String TAG = "PushNativeEventHandler";
	public PushService mContext;
	public PushNativeEventHandler(PushService ctxSvc)
	{
		mContext = ctxSvc;
	}
	
	public void onEvent(int eventType, byte[] event)
	{
	    Marshallable msg = EventType.newMessage(eventType);
	    if (msg != null)
	    {
	        // The message must be filled before it is posted, because the service receives only
	        // the object and not the bytes.
	        msg.unmarshall(event);
	        mContext.sendEventToServiceOnMainThread(eventType, msg);
	    }
	    else
	    {
            PushLog.inst().log("PushNativeEventHandler.onEvent error invalid msg type=" + eventType);
	    }
	}
}
