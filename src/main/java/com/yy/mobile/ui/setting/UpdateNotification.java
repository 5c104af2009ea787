/*
 * Keeps a single status-bar notification for the update download and its errors. init must run
 * before any other method, because the context, builder and NotificationManager are set only
 * there; it also registers the singleton with CoreManager so it receives update callbacks.
 * Progress callbacks redraw the bar, DownloadSuccess removes it, and DownloadError or InstallError
 * post a message whose tap sends a retry broadcast. The inner receiver acts only on broadcasts
 * that carry this instance's random token.
 */
package com.yy.mobile.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.yy.meplus.R;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;
import com.garvato.core.update.UpdateService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UpdateNotification implements IUpdateClient {
	private Context context;
	private static UpdateNotification sInstance = new UpdateNotification();
	private NotificationReciver receiver = new NotificationReciver();
	private NotificationManager nm = null;
	private NotificationCompat.Builder notification = null;
	private Intent intent = null;
	private PendingIntent pendingIntent = null;
	/**
	 * 1 + 997 = 998. Every post uses this id, so each notify replaces the previous notification
	 * and cancel removes it.
	 */
	private Integer notificationId = 1 + 997;
	private int counter = 0;
	private IntentFilter remindFilter = new IntentFilter();
	private IntentFilter installFilter = new IntentFilter();
	private String remindAction = "UPDATE_AGAIN";
	private String installAction = "UPDATE_INSTALL";
	private List<DialogManager> dialogs = new ArrayList<DialogManager>();
	private boolean receiverRegistered = false;
	/**
	 * Random per instance. It is attached to retry intents and compared in onReceive, so
	 * broadcasts without this exact value are ignored.
	 */
	private final String token = UUID.randomUUID().toString();

	public synchronized static UpdateNotification instance() {
		return sInstance;
	}

	/**
	 * 初始化
	 */
	public void init(final Context context) {
		// Any Throwable is logged and swallowed, which can leave the fields set after the failing
		// step null.
		try {
			this.context = context;
			CoreManager.register(this);
			remindFilter.addAction(remindAction);
			installFilter.addAction(installAction);
			notification = new NotificationCompat.Builder(this.context);
			notification.setSmallIcon(R.drawable.ly);
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Throwable e) {
			Logger2.logError(this, e);
		}
	}
	@Override
	public void onUpdateProgress(long current, long total) {
        notification.setContentTitle(context.getString(R.string.kj));
        // The percentage is current divided by total as a double, times 100, then truncated.
        // Example: current 512 and total 2048 give 0.25 × 100 = 25%.
        notification.setContentText((int)(current/((double)total) * 100) + "%");
        notification.setProgress((int)total, (int)current, false);
        notification.setContentIntent(pendingIntent);
        nm.notify(notificationId, notification.build());
    }


	public void setErrorNotify(int content) {
		// The receiver is registered on the first error only, and receiverRegistered keeps it from
		// being registered twice.
		if (!receiverRegistered) {
			this.context.registerReceiver(receiver, remindFilter);
			receiverRegistered = true;
		}
		intent = new Intent(remindAction);
		intent.setPackage(context.getPackageName());
		intent.putExtra("token", token);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and updates its
		// extras, token included.
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		setNotify(this.context.getString(content));
	}

	public void setNotify(String content) {
		setNotify(content, content);
	}

	public void setNotify(String title, String content) {
		notification.setTicker(title);
		notification.setContentTitle(context
				.getString(com.lib_zxing.R.string.app_name));
		notification.setContentText(content);
		// setProgress(0, 0, false) removes any progress bar left by onUpdateProgress. The title is
		// always the app name, and the ticker takes the title argument.
		notification.setProgress(0, 0, false);
		notification.setContentIntent(pendingIntent);
		nm.notify(notificationId, notification.build());
	}

	public class NotificationReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or different token returns before either action is checked.
			if (!token.equals(intent.getStringExtra("token"))) {
				return;
			}
			if (intent.getAction().equals(remindAction)) {
				UpdateNotification.instance().cancel();
				ServiceLocator.getService(UpdateService.class).sendRequest(
						UpdateRequest.Download, false);
			}
			if (intent.getAction().equals(installAction)) {
				UpdateNotification.instance().cancel();
				ServiceLocator.getService(UpdateService.class).sendRequest(
						UpdateRequest.Install, false);
			}
		}

	}

	@Override
	public void onUpdateResult(UpdateResult result, boolean isForceUpdate) {
	    switch (result) {
        case DownloadSuccess:
        	cancel();
			break;
        case DownloadError:
        	setErrorNotify(R.string.kd);
            break;
        case InstallError:
        	setErrorNotify(R.string.s5);
            break;
        case Ready:
            break;
        }
    }

	public void cancel() {
	    nm.cancel(notificationId);
	}
	public void updateIntent() {
		// From now on a tap opens MainActivity, replacing any retry broadcast until the next
		// setErrorNotify.
		intent = new Intent(this.context, MainActivity.class);
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	}

}
