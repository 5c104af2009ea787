/*
 * Builds and posts status-bar notifications whose tap is routed through RemoteService. Each send
 * method wraps its real target in an intent for RemoteService, stored under
 * "PushNotificationRealIntent". That target is none, an explicit activity, a package's launch
 * intent, or a VIEW intent for a URL. The caller's extra intent and the payload go into the same
 * RemoteService intent, which is posted through PendingIntent.getService. In the first three send
 * methods, mMessageNotificationID is both the request code and the notification id and is
 * incremented after each post, so successive notifications neither replace each other nor share a
 * PendingIntent. The two bitmap helpers return null on failure.
 */
package com.yy.pushsvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;

import com.yy.pushsvc.services.RemoteService;
import com.yy.pushsvc.util.PushLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushNotificationCreator {
	/**
	 * Per-instance counter starting at 1. Two creator instances would issue the same ids.
	 */
	private int mMessageNotificationID = 1;
	private Context mContext = null;
	/**
	 * Fixed notification id, used only by the URL path together with a time-based tag.
	 */
	private static final int NOTIFICATION_FLAG = 5;

	public PushNotificationCreator(Context context) {
		mContext = context;
	}

	/**
	 * Does a blocking network read on the calling thread. Any IOException, such as a malformed URL
	 * or a failed connection, is printed and yields null. decodeStream also yields null for data
	 * it cannot decode.
	 */
	private Bitmap getBitmapFromHttpURL(String iconPath) {
		URL iconUrl;
		Bitmap icon = null;
		try {
			iconUrl = new URL(iconPath);
			HttpURLConnection iconConn = (HttpURLConnection) iconUrl.openConnection();
			iconConn.setDoInput(true);
			iconConn.connect();
			InputStream is = iconConn.getInputStream();
			icon = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return icon;
	}

	public Bitmap getBitmapFromLocalPath(String iconPath) {
		Bitmap bm = null;
		try {
			File file = new File(iconPath);
			// A missing file returns null without decoding. Any exception is swallowed and also
			// yields null.
			if (file.exists()) {
				bm = BitmapFactory.decodeFile(iconPath);
			}
		} catch (Exception e) {
		}

		return bm;
	}

	public void sendNotificationOnly(String ticker, String title, String content, byte[] payload, Intent extraIntent) {
		PushLog.inst().log("PushNotificationSender.sendNotificationOnly");
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(mContext, RemoteService.class);
		// Stores an explicit null real intent. The Parcelable cast picks one putExtra overload,
		// because a bare null would be ambiguous among them.
		notificationIntent.putExtra("PushNotificationRealIntent", (Parcelable) null);
		notificationIntent.putExtra("PushNotificationExtraIntent", extraIntent);
		notificationIntent.putExtra("NotificationPayload", payload);
		PendingIntent contentIntent = null;
		Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(ticker).setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		// The request code is unique per notification, so FLAG_UPDATE_CURRENT only rewrites the
		// extras of a PendingIntent that shares this code.
		contentIntent = PendingIntent.getService(mContext, mMessageNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);
		Notification notify = builder.getNotification();
		// The builder here already called setAutoCancel. The other two paths rely on this line
		// alone to dismiss the notification on tap.
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// Assignment replaces all defaults with sound only, so default vibration and lights are
		// not used.
		notify.defaults = Notification.DEFAULT_SOUND;
		nm.notify(mMessageNotificationID, notify);
		mMessageNotificationID++;
	}

	public void sendNotificationToStartActivity(String ticker, String title, String content, String packageName,
			String className, byte[] payload, Intent extraIntent) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent realIntent = new Intent();
		realIntent.setComponent(new ComponentName(packageName, className));
		// The payload goes onto the target intent only when non-null, but it is always put on the
		// RemoteService intent.
		if (payload != null) {
			realIntent.putExtra("NotificationPayload", payload);
		}
		// FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is not an
		// activity, such as a service.
		realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Intent notificationIntent = new Intent(mContext, RemoteService.class);
		notificationIntent.putExtra("PushNotificationRealIntent", (Parcelable) realIntent);
		notificationIntent.putExtra("PushNotificationExtraIntent", (Parcelable) extraIntent);
		notificationIntent.putExtra("NotificationPayload", payload);
		PendingIntent contentIntent = PendingIntent.getService(mContext, mMessageNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(ticker).setContentTitle(title).setContentText(content).setContentIntent(contentIntent);
		Notification notify = builder.getNotification();
		
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.defaults = Notification.DEFAULT_SOUND;
		nm.notify(mMessageNotificationID, notify);
		mMessageNotificationID++;
	}

	public void sendNotificationToStartApp(String ticker, String title, String content, String packageName, byte[] payload, Intent extraIntent) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// Returns null when the package is not installed or has no launcher activity. In that case
		// nothing is posted and the counter is not advanced.
		Intent realIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
		if (realIntent == null) {
			PushLog.inst().log("PushNotificationSender.sendNotificationToStartApp no launch intent for " + packageName);
			return;
		}
		if (payload != null) {
			realIntent.putExtra("NotificationPayload", payload);
		}
		realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


		Intent notificationIntent = new Intent(mContext, RemoteService.class);
		notificationIntent.putExtra("PushNotificationRealIntent", (Parcelable) realIntent);
		notificationIntent.putExtra("PushNotificationExtraIntent", (Parcelable) extraIntent);
		notificationIntent.putExtra("NotificationPayload", payload);
		PendingIntent contentIntent = PendingIntent.getService(mContext, mMessageNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setTicker(ticker)
				.setContentTitle(title).setContentText(content).setContentIntent(contentIntent);
		Notification notify = builder.getNotification();

		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.defaults = Notification.DEFAULT_SOUND;
		nm.notify(mMessageNotificationID, notify);

		mMessageNotificationID++;
	}

	public void sendNotificationToOpenURL(String url, String ticker, String title, String content, byte[] payload, Intent extraIntent) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder localBuilder = new Notification.Builder(mContext).setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher).setTicker(ticker).setContentTitle(title).setContentText(content);
		// The VIEW action with the URL as data lets the system pick a handler. Uri.parse does not
		// validate the string.
		Intent localIntent = new Intent("android.intent.action.VIEW");
		localIntent.setData(Uri.parse(url));
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Intent notificationIntent = new Intent(mContext, RemoteService.class);
		notificationIntent.putExtra("PushNotificationRealIntent", (Parcelable) localIntent);
		notificationIntent.putExtra("PushNotificationExtraIntent", (Parcelable) extraIntent);
		notificationIntent.putExtra("NotificationPayload", payload);
		// Each URL notification takes its own request code, so FLAG_CANCEL_CURRENT does not cancel
		// the PendingIntents of notifications posted earlier.
		PendingIntent contentIntent = PendingIntent.getService(mContext, mMessageNotificationID++, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		localBuilder.setContentIntent(contentIntent);
		// Uses the current time in millis as the tag with the fixed id 5. Tag plus id is the key,
		// so two posts in the same millisecond replace each other. This path uses
		// mMessageNotificationID only as the request code.
		nm.notify(String.valueOf(System.currentTimeMillis()), NOTIFICATION_FLAG, localBuilder.build());
	}
}
