/*
 * Handles callbacks from the YY push service. Each pushed message payload is decoded from UTF-8
 * JSON into a NotifyInfo, reported to Hiido with a label built from its type, imtype, skiptype and
 * pushId, and then rebroadcast inside the app. Arrival callbacks report the same label and forward
 * some messages to EventCenter, and click callbacks report PushOpenSucceed. Bind and unbind
 * results store or reset the account under PREF_DEFAULT_UID in the default SharedPreferences, and
 * the reports read that value back as their uid. Tokens are rebroadcast to the app package.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.EventCenter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

/**
 * 推送
 */
public class YYPushReceiverProxy extends YYPushMsgBroadcastReceiver {
	
	
	public static String TAG = "YYPushReceiverProxy";
	public static String defaultUidKey = "PREF_DEFAULT_UID";
	/**
	 * Holds the same key text as defaultUidKey; the methods here read and write through
	 * defaultUidKey.
	 */
	public static final String PUSH_UID_KEY = "PREF_DEFAULT_UID";
	
	@Override
	public void onPushMessageReceived(long id, byte[] payload, Context context) {
        Logger2.info(TAG, "onPushMessageReceived msgid = " + id);
        broadcastMessage(id, payload, context);
	}
	
	@Override
	public void onNotificationArrived(long id, byte[] payload, Context context) {
		Logger2.info(TAG,"onNotificationArrived msgID = " + id);
		reportArrived(id, payload, context);
	}
	
	@Override
	public void onNotificationClicked(long id, byte[] payload, Context context) {
		Logger2.info(TAG,"onNotificationClicked msgID = " + id);
		long uid = getUid(context);
		String report = buildReportLabel(payload);
		HiidoSDK.quc().qvd(uid, "PushOpenSucceed", report);
	}
	
	/**
	 * Unlike broadcastMessage, this path does not rebroadcast. A parse failure leaves notifyInfo
	 * null, so the report falls back to the Activities_ label with Integer.MAX_VALUE.
	 */
	private void reportArrived(long id, byte[] payload, Context context) {
		NotifyInfo notifyInfo = null;
		if (payload != null && payload.length > 0) {
			try {
				String msgBody = new String(payload, "UTF-8");
				// JSON for IM pushes carries skiptype as the text IM; swapping it for -1 lets it
				// land in the int skiptype field, so IM messages end up with skiptype -1.
				msgBody = msgBody.replace("\"skiptype\":\"IM\"",
						"\"skiptype\":-1");
				Logger2.info(TAG, "got msg in YYPushReceiverProxy msgbody = "
						+ msgBody);
				notifyInfo = JsonUtils.fromJson(msgBody, NotifyInfo.class);
				notifyInfo.pushFromThird = false;
			} catch (Exception e) {
				Logger2.warn(TAG, "parseJson notifyInfo error:" + e);
			}
		} else {
			Logger2.debug(TAG, "msgBody null");
		}
		try {
			String report_pid = null;
			if (!ValidUtils.isNull(notifyInfo)) {      
				// Label precedence: type 0 wins, then a non-empty imtype, then type 1, else the
				// catch-all. Example: type 1, imtype "chat" and pushId 55 give IM_55; with
				// skiptype 9 the label becomes LivePreviewAudience_55 because that check runs
				// last.
				if (notifyInfo.type == NotifyInfo.MSG_LIVE) { // 直播信息
					report_pid = "LiveNotice_"+String.valueOf(notifyInfo.pushId);
				} else if(!ValidUtils.isEmpty(notifyInfo.imtype)){                   //IM消息
					report_pid = "IM_"+String.valueOf(notifyInfo.pushId);
				} else if (notifyInfo.type == NotifyInfo.MSG_OFFICIAL) { // 活动信息
					report_pid = "Activities_"+String.valueOf(notifyInfo.pushId);
				} else { // 都不是
					report_pid = "Activities_"+String.valueOf(Integer.MAX_VALUE);
				}
				if (notifyInfo.skiptype == 9) {
					report_pid = "LivePreviewAudience_"+String.valueOf(notifyInfo.pushId);
				}
				// Forwarding to EventCenter happens only here on arrival, not in broadcastMessage;
				// skiptype 11 is forwarded whatever the pushId.
				if (ValidUtils.isNull(notifyInfo) == false && ValidUtils.isNull(notifyInfo.skiptype) == false && notifyInfo.skiptype  == 11) {
					   EventCenter.getInstance().sendNotifyInfo(notifyInfo);
				}
				String pushIdText = String.valueOf(notifyInfo.pushId);
			   // Matches on the decimal text of pushId, so 140, 1415 and 14299 all match. If
			   // skiptype is 11, it was already sent above and is not sent again.
			   if (notifyInfo.skiptype != 11 && (pushIdText.startsWith("140") || pushIdText.startsWith("141")||pushIdText.startsWith("142"))) {
				   EventCenter.getInstance().sendNotifyInfo(notifyInfo);
				}
			} else {
				report_pid = "Activities_"+String.valueOf(Integer.MAX_VALUE);
			}
			// Same lookup as getUid: the account stored by onAppBindRes, with the text "0" used
			// when nothing is stored, and 0 kept when reading fails.
			long uidLong = 0;
			try {
				if (context != null) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(context);
					if (preferences != null) {
						String uid = preferences.getString(defaultUidKey, "0");
						uidLong = StringUtils.parseLong(uid);
					}
				} else {
					Logger2.debug(TAG, " get uid ctx == null");
				}
			} catch (Throwable e) {
				Logger2.debug(TAG, "get uid error:" + e);
			}
			Logger2.info(TAG, "Hiido report:"+report_pid+" uidLong:"+uidLong);
			HiidoSDK.quc().qvd(uidLong, "PushReceiveSucceed", report_pid);
		} catch (Exception e) {
			Logger2.warn(TAG, "Hiido report error:" + e);
		}
	}

	/**
	 * Runs for each pushed message: decode the payload, report PushReceiveSucceed, then hand the
	 * NotifyInfo to the app by broadcast.
	 */
	private void broadcastMessage(long id, byte[] payload, Context context) {
		NotifyInfo notifyInfo = null;
		if (payload != null && payload.length > 0) {
			try {
				String msgBody = new String(payload, "UTF-8");
				msgBody = msgBody.replace("\"skiptype\":\"IM\"",
						"\"skiptype\":-1");
				Logger2.info(TAG, "got msg in YYPushReceiverProxy msgbody = "
						+ msgBody);
				notifyInfo = JsonUtils.fromJson(msgBody, NotifyInfo.class);
				notifyInfo.pushFromThird = false;
			} catch (Exception e) {
				Logger2.warn(TAG, "parseJson notifyInfo error:" + e);
				notifyInfo = null;
			}
		} else {
			Logger2.debug(TAG, "msgBody null");
		}
		// Reporting has its own try, so a Hiido failure is logged without stopping the broadcast
		// below.
		try {
			String report_pid = null;
			if (!ValidUtils.isNull(notifyInfo)) {      
				if (notifyInfo.type == NotifyInfo.MSG_LIVE) { // 直播信息
					report_pid = "LiveNotice_"+String.valueOf(notifyInfo.pushId);
				} else if(!ValidUtils.isEmpty(notifyInfo.imtype)){                   //IM消息
					report_pid = "IM_"+String.valueOf(notifyInfo.pushId);
				} else if (notifyInfo.type == NotifyInfo.MSG_OFFICIAL) { // 活动信息
					report_pid = "Activities_"+String.valueOf(notifyInfo.pushId);
				} else { // 都不是
					report_pid = "Activities_"+String.valueOf(Integer.MAX_VALUE);
				}
				if (notifyInfo.skiptype == 9) {
					report_pid = "LivePreviewAudience_"+String.valueOf(notifyInfo.pushId);
				}
			} else {
				report_pid = "Activities_"+String.valueOf(Integer.MAX_VALUE);
			}
			long uidLong = getUid(context);
			Logger2.info(TAG, "Hiido report:"+report_pid+" uidLong:"+uidLong);
			HiidoSDK.quc().qvd(uidLong, "PushReceiveSucceed", report_pid);
		} catch (Exception e) {
			Logger2.warn(TAG, "Hiido report error:" + e);
		}
		
		// Nothing is broadcast when the payload was empty or failed to parse, since notifyInfo is
		// then null.
		if (context != null && ValidUtils.isNull(notifyInfo) == false) {
			Intent intent = new Intent();
			intent.setPackage(context.getApplicationContext().getPackageName());
			intent.putExtra("MsgID", id);
			intent.putExtra("payload", notifyInfo);
			// The action is the package name plus .push.receiver.msg, and setPackage limits
			// delivery to this app. As an ordered broadcast it reaches receivers one at a time by
			// priority, and any of them may abort it. The NotifyInfo travels as a Serializable
			// extra under payload, with the message id under MsgID.
			intent.setAction(context.getPackageName() + ".push.receiver.msg");
			context.getApplicationContext().sendOrderedBroadcast(intent, null);

			Logger2.info(TAG, "sendOrderedBroadcast:" + intent.toString());
		} else {
			Logger2.debug(TAG, "NotifyInfo is null or context null,context="
					+ context);
		}
	}
	
	/**
	 * A bind reports event 51201 with 0003 and saves the bound account as the uid for later
	 * reports; a null account leaves the stored uid unchanged.
	 */
	@Override
	public void onAppBindRes(int resCode, String account, Context context) {
		try {
			Logger2.info(TAG, "onAppBindRes account="+account +" resCode="+resCode);
			HiidoSDK.quc().qvd(StringUtils.toUid(account), "51201", "0003");
			
			if (context != null) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				if (preferences != null && account != null) {
					preferences.edit().putString(defaultUidKey, account)
							.apply();
				} else {
					Logger2.debug(TAG, "onAppBindRes  Not set uid");
				}
			} else {
				Logger2.debug(TAG, "onAppBindRes  ctx == null");
			}
		} catch (Throwable e) {
			Logger2.error(TAG, e);
		}
	}

	@Override
	public void onAppUnbindRes(int resCode, String account, Context context) {
		try {
			Logger2.info(TAG, "onAppUnbindRes account="+account +" resCode="+resCode);
			HiidoSDK.quc().qvd(StringUtils.toUid(account), "51201", "0004");
			
			if (context != null) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				if (preferences != null && account != null) {
					preferences.edit().putString(defaultUidKey, "0").apply();
				} else {
					Logger2.debug(TAG, "onAppUnbindRes  Not set uid");
				}
			} else {
				Logger2.debug(TAG, "onAppUnbindRes  ctx == null");
			}
		} catch (Throwable e) {
			Logger2.error(TAG, e);
		}
	}

	@Override
	public void onTokenReceived(String type, byte[] token,
			boolean isThirdToken, Context context) {
		// Both the push type and the token bytes go into the broadcast extras, so a callback
		// missing either is dropped after logging.
		if (type == null || token == null) {
			Logger2.info(TAG, "onTokenReceived type or token null..");
			return;
		}

		if (context != null) {
			Intent intent = new Intent();
			intent.setPackage(context.getApplicationContext().getPackageName());
			intent.putExtra("token_key_v1", token);
			intent.putExtra("PushType", type);
			// Uses plain sendBroadcast, unlike message delivery, so receivers get it unordered;
			// the token rides under token_key_v1 and its type under PushType.
			intent.setAction(context.getPackageName() + ".push.receiver.token");
			context.getApplicationContext().sendBroadcast(intent, null);

			Logger2.info(TAG, "sendBroadcast:" + intent.toString());
		} else {
			Logger2.debug(TAG, " context null,context=" + context);
		}
	}

	/**
	 * Returns 0 when context is null or reading fails. Otherwise it returns what
	 * StringUtils.parseLong gives for the text saved by onAppBindRes, or for "0" when nothing was
	 * saved.
	 */
	public long getUid(Context context) {
		long uidLong = 0;
		try {
			if (context != null) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				if (preferences != null) {
					String uid = preferences.getString(defaultUidKey, "0");
					uidLong = StringUtils.parseLong(uid);
				}
			} else {
				Logger2.debug(TAG, " get uid ctx == null");
			}
		} catch (Throwable e) {
			Logger2.debug(TAG, "get uid error:" + e);
		}
		return uidLong;
	}

	/**
	 * Used for click reports: builds the same label as the arrival and message paths, but returns
	 * an empty string if labelling throws.
	 */
	public String buildReportLabel(byte[] payload) {
		NotifyInfo notifyInfo = null;
		if (payload != null && payload.length > 0) {
			try {
				String msgBody = new String(payload, "UTF-8");
				msgBody = msgBody.replace("\"skiptype\":\"IM\"",
						"\"skiptype\":-1");
				Logger2.info(TAG, "got msg in YYPushReceiverProxy msgbody = "
						+ msgBody);
				notifyInfo = JsonUtils.fromJson(msgBody, NotifyInfo.class);
				notifyInfo.pushFromThird = false;
			} catch (Exception e) {
				Logger2.warn(TAG, "parseJson notifyInfo error:" + e);
			}
		} else {
			Logger2.debug(TAG, "msgBody null");
		}
		String report_pid = "";
		try {
			if (!ValidUtils.isNull(notifyInfo)) {
				if (notifyInfo.type == NotifyInfo.MSG_LIVE) { // 直播信息
					report_pid = "LiveNotice_" + String.valueOf(notifyInfo.pushId);
				} else if (!ValidUtils.isEmpty(notifyInfo.imtype)) { // IM消息
					report_pid = "IM_" + String.valueOf(notifyInfo.pushId);
				} else if (notifyInfo.type == NotifyInfo.MSG_OFFICIAL) { // 活动信息
					report_pid = "Activities_" + String.valueOf(notifyInfo.pushId);
				} else { // 都不是
					report_pid = "Activities_" + String.valueOf(Integer.MAX_VALUE);
				}

				if (notifyInfo.skiptype == 9) {
					report_pid = "LivePreviewAudience_" + String.valueOf(notifyInfo.pushId);
				}
			} else {
				report_pid = "Activities_" + String.valueOf(Integer.MAX_VALUE);
			}
		} catch (Exception e) {
			Logger2.warn(TAG, "Hiido report error:" + e);
			report_pid = "";
		}
		return report_pid;
	}
}
