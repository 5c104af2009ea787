/*
 * Delivers push-service events to the host app through broadcasts, a service start and status-bar
 * notifications. Most result methods follow the same steps. They build an Intent whose action is
 * the app key looked up from the app ID, add the result extras, limit it to the service's own
 * package with setOwnPackage, and broadcast it. sendCustomMsg first re-enables any registered
 * receiver that the package manager reports as disabled. It then sends an ordered broadcast or,
 * once setMsgSavely has been called, starts RemoteService with the intent, falling back to a plain
 * broadcast if that throws.
 */
package com.yy.pushsvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.impl.SerializableHashMap;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.services.RemoteService;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Push2AppMsgSender
{
	private PushService mPushSvc = null;
	private NotificationManager mMsgNotifyMgr = null;
	/**
	 * Starts at 1 and is incremented after each post, so each sendNotification adds a new
	 * status-bar entry instead of replacing the previous one.
	 */
	private int messageNotificationID = 1;
	/**
	 * Built once in the constructor and shared by every notification from sendNotification.
	 * FLAG_CANCEL_CURRENT cancels any matching PendingIntent that existed when the sender was
	 * created.
	 */
	private PendingIntent messagePendingIntent = null; 
	/**
	 * False routes custom messages through an ordered broadcast. setMsgSavely switches to starting
	 * RemoteService, and no shown code switches it back.
	 */
	private boolean mSendMsgSavely = false;
	/**
	 * TreeSet orders entries with ComponentName's compareTo, so a receiver added twice is stored
	 * once.
	 */
	private Set<ComponentName> mAppReceiverList = new TreeSet<ComponentName>();
	 
	public Push2AppMsgSender(PushService pushSvc)
	{
		mPushSvc = pushSvc;
		mMsgNotifyMgr = (NotificationManager)mPushSvc.getSystemService(Context.NOTIFICATION_SERVICE); 
		messagePendingIntent = PendingIntent.getBroadcast(mPushSvc, 0,  
			     new Intent(CommonHelper.getBroadcastFilterStr()), PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	public void addAppReceivers(ArrayList<ComponentName> receiverList)
	{
		// A null or empty list leaves the set unchanged.
		if ((receiverList != null) && (receiverList.size() > 0))
		{
			mAppReceiverList.addAll(receiverList);
		}
	}
	 
	public void setMsgSavely()
	{
		mSendMsgSavely = true;
	}
	
	public void sendNotification(byte[] ticker, byte[] content)
	{
		try 
		{
			// ISO-8859-1 maps every byte to one char in 0..255, so any byte sequence decodes. A
			// null array becomes an empty string.
			String strTicker = (ticker != null) ? new String(ticker, "ISO-8859-1") : "";
			String strContent = (content != null) ? new String(content, "ISO-8859-1") : ""; 
		
			Notification notification = new Notification();
			notification.tickerText = strTicker;
			notification.icon = R.drawable.yy_bear_logo;       // 设置状态栏图标  
			notification.defaults = Notification.DEFAULT_SOUND;
			         
			notification.setLatestEventInfo(mPushSvc, strTicker, strContent, messagePendingIntent);
			mMsgNotifyMgr.notify(messageNotificationID, notification);
			messageNotificationID++;
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public void sendToken(int appId, byte[] tokenID)
	{
		// The token is passed on only when the service's own package is reported as running.
		// Otherwise it is logged and dropped.
		if (AppPackageUtil.isPackageRunning(mPushSvc, mPushSvc.getPackageName()))
		{
			PushLog.inst().log("Push2AppMsgSender.sendToken");
			// new String(byte[]) decodes with the platform default charset, unlike the ISO-8859-1
			// decoding in sendNotification.
			NotificationDispatcher.getInstance().dispatcherToken(mPushSvc, "yypush", new String(tokenID));
		}
		else
		{
			PushLog.inst().log("Push2AppMsgSender.sendToken app not running");
		}
	}
	
	public void sendCustomMsg(int appId, long uid, long msgId, byte[] payload)
	{
		String appKey = CommonHelper.getAppKeyStringByAppID(appId);
		
		Intent intent =  new Intent(appKey);
		intent.putExtra("payload", payload);
		intent.putExtra("uid", uid);
		intent.putExtra("MsgID", msgId);
		intent.putExtra("MsgType", "yypush");
		
		// Runs before either send path, so a disabled receiver of the host app is restored before
		// the message goes out.
		tryEnableAppReceivers();
		
		if (!mSendMsgSavely)
		{
			PushLog.inst().log("Push2AppMsgSender.sendCustomMsg sendOrderedBroadcast to " + appKey);
			if (mPushSvc.getApplicationContext() != null && mPushSvc.getApplicationContext().getPackageName() != null )
			{
				// Same package restriction as setOwnPackage, applied inline on the
				// ordered-broadcast path.
				intent.setPackage(mPushSvc.getApplicationContext().getPackageName());
			}
			mPushSvc.sendOrderedBroadcast(intent, null); 
		}
		else
		{
			try 
			{
				PushLog.inst().log("Push2AppMsgSender.sendCustomMsg send msg savely to " + appKey);
				// This extra is added only on the service-start path. The broadcast fallback below
				// keeps it.
				intent.putExtra("PushMessageType", "PushCustomMessage");
				// Setting the component makes the intent explicit for RemoteService in the
				// service's own package. The app-key action stays on the intent.
				intent.setComponent(new ComponentName(mPushSvc.getApplicationContext().getPackageName(), RemoteService.class.getName()));
				mPushSvc.startService(intent);
			}
			catch (Exception e) 
			{
				PushLog.inst().log("Push2AppMsgSender.sendCustomMsg send msg savely to " + appKey + " failed, used normal broadcast");
				// Clearing the component turns the intent back into an action-based broadcast.
				// Without this, the broadcast could only match the RemoteService component.
				intent.setComponent(null);
				setOwnPackage(intent);
				mPushSvc.sendBroadcast(intent);
			}
		}
	}
	
	public void sendRegPushAppRes(int appId, String imServerName, int res)
	{
		PushLog.inst().log("Push2AppMsgSender.sendRegPushAppRes res=" + res);
		String appkey = CommonHelper.getAppKeyStringByAppID(appId);
		
		Intent intent =  new Intent(appkey);
		intent.putExtra("RegPushAppRes", res);
		intent.putExtra("account", imServerName);
		setOwnPackage(intent);
		
		mPushSvc.sendBroadcast(intent);
	}
	
	public void sendUnregPushAppRes(int appId, String account, int res)
	{
		PushLog.inst().log("Push2AppMsgSender.sendUnregPushAppRes res=" + res);
		String appkey = CommonHelper.getAppKeyStringByAppID(appId);
		
		Intent intent =  new Intent(appkey);
		intent.putExtra("UnregPushAppRes", res);
		intent.putExtra("account", account);
		setOwnPackage(intent);
		
		mPushSvc.sendBroadcast(intent);
	}
	
	public void sendSetTagRes(int appId, int res)
	{
		PushLog.inst().log("Push2AppMsgSender.sendSetTagRes appid=" + appId + ", res=" + res);
		String appkey = CommonHelper.getAppKeyStringByAppID(appId);
		
		Intent intent =  new Intent(appkey);
		intent.putExtra("SetTagRes", res);
		setOwnPackage(intent);
		
		mPushSvc.sendBroadcast(intent);
	}
	
	public void sendDelTagRes(int appId, int res)
	{
		PushLog.inst().log("Push2AppMsgSender.sendDelTagRes appid=" + appId + ", res=" + res);
		String appkey = CommonHelper.getAppKeyStringByAppID(appId);
		
		Intent intent =  new Intent(appkey);
		intent.putExtra("DelTagRes", res);
		setOwnPackage(intent);
		
		mPushSvc.sendBroadcast(intent);
	}
	
	public void sendPushDeviceInfoRes(int appId, Map<String, String> response, int res)
	{
		// response.size() is evaluated here, so a null map throws before anything is broadcast.
		PushLog.inst().log("Push2AppMsgSender.sendPushDeviceInfoRes appid = " + appId + ", res = " + res + ", reportSuccess token size = " + response.size());
		String appkey = CommonHelper.getAppKeyStringByAppID(appId);
		
		Intent intent =  new Intent(appkey);
		intent.putExtra("PushDeviceInfoRes", res);
		
		// The map is wrapped in SerializableHashMap and stored in a Bundle under "map", so a
		// receiver reads it back with getSerializable.
		SerializableHashMap serMap = new SerializableHashMap();
		serMap.setMap(response);
		Bundle bundle = new Bundle();

		bundle.putSerializable("map", serMap);
		intent.putExtras(bundle);
		setOwnPackage(intent);
		
		mPushSvc.sendBroadcast(intent);
		
		// Only 200 is counted as success. Any other code is reported as a failure, with res passed
		// as a string.
		if (res == 200)
		{
			PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceInfoState", "pushDeviceInfoResSucCnt");
			PushReporter.getInstance().newReportSucEvtToHiido(mPushSvc.getAccoutFromDB(),"PushDeviceInfoResEventId", mPushSvc.getTokenID());
		}
		else
		{
			PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceInfoState", "pushDeviceInfoResFailCnt");
			PushReporter.getInstance().newReportFailEvtToHiido(mPushSvc.getAccoutFromDB(),"PushDeviceInfoResEventId", String.valueOf(res), null, mPushSvc.getTokenID());
		}
		
	}
	
	/*
	 * return -1, 判断状态错误
	 * return	0，接收者不可用
	 * return  1，接收者可用
	 * */
	private int checkAppReceiverIsDisable(ComponentName appReceiver)
	{
		// Stays -1 when the service or component is null, or when the state is not one of the
		// three handled below.
		int ret = -1;
		if ((mPushSvc != null) && (appReceiver != null))
		{
			int setting = mPushSvc.getApplicationContext().getPackageManager().getComponentEnabledSetting(appReceiver);
			
			// DEFAULT, which defers to the manifest's declared state, is treated the same as
			// ENABLED.
			if ((setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				|| (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT))
			{
				ret = 1;
			}
			else if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			{
				PushLog.inst().log("Push2AppMsgSender.checkAppReceiverIsDisable " + appReceiver.toString() + " is disabled");
				PushInfoCollector.instance().receiverBeDisabled();
				ret = 0;
			}
			else
			{
				PushLog.inst().log("Push2AppMsgSender.checkAppReceiverIsDisable setting unknown");
			}
		}
		else
		{
			PushLog.inst().log("Push2AppMsgSender.checkAppReceiverIsDisable invalid");
		}
		
		return ret;
	}
	
	private void tryEnableAppReceiver(ComponentName appReceiver)
	{
		try 
		{
			// Only components in the service's own package are changed. Others are logged and
			// skipped.
			if ((appReceiver != null) && (mPushSvc != null)
				&& mPushSvc.getApplicationContext().getPackageName().equals(appReceiver.getPackageName()))
			{
				// Restores DEFAULT rather than forcing ENABLED, so the manifest's state applies
				// again. DONT_KILL_APP keeps the app's process running through the change.
				mPushSvc.getApplicationContext().getPackageManager().setComponentEnabledSetting(appReceiver
					, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
			}
			else
			{
				PushLog.inst().log("Push2AppMsgSender.tryEnableAppReceiver invalid");
			}
		}
		catch (Exception e) 
		{
			// Any exception is caught here, so one failing receiver does not stop the loop in
			// tryEnableAppReceivers or the send that follows it.
			PushLog.inst().log("Push2AppMsgSender.tryEnableAppReceiver error: " + ((e != null) ? e.toString() : ""));
		}
	}
	
	private void setOwnPackage(Intent intent)
	{
		// When the context or package name is null, no package is set and the intent is broadcast
		// without restriction.
		if (mPushSvc.getApplicationContext() != null && mPushSvc.getApplicationContext().getPackageName() != null)
		{
			intent.setPackage(mPushSvc.getApplicationContext().getPackageName());
		}
	}
	
	private void tryEnableAppReceivers()
	{
		if ((mAppReceiverList != null) && (mAppReceiverList.size() > 0))
		{
			Iterator<ComponentName> it = mAppReceiverList.iterator();
			while (it.hasNext())
			{
				ComponentName component = it.next();
				
				// Only a result of 0 (disabled) triggers re-enabling. The -1 result for unknown or
				// invalid states leaves the component alone.
				if ((component != null) && (checkAppReceiverIsDisable(component) == 0))
				{
					tryEnableAppReceiver(component);
				}
			}
		}
	}
}
