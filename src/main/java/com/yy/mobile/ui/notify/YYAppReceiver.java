/*
 * Handles three broadcast cases. A clear-IM action resets ImCountManager's count. A push carrying
 * a "payload" extra is checked and either forwarded to INotifyClient.onNotify or marked aborted;
 * it is then reported to HiidoSDK under a key built from its type, and the result extras are
 * annotated with the revert flag, abort flag and foreground state for later receivers of the
 * ordered broadcast. A RevertImCount extra also resets the count.
 */
package com.yy.mobile.ui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;

public class YYAppReceiver extends BroadcastReceiver {
    public static String TAG = "YYAppReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.d(TAG, "-----YYAppReceiver onReceive-----");
        // A null intent or empty action ends handling before any branch runs.
        if ((intent == null) || (StringUtils.isEmpty(intent.getAction()))) {
            Logger2.d(TAG, "intent null or action null");
            return;
        }
        String action = intent.getAction();
        Logger2.d(TAG, "YYAppReceiver onReceive/action:" + action);
        if ("com.yy.meplus.CLEAR_IM_MSG".equals(action)) {
            Logger2.d(this, "YYAppReceiver clear imcount");
            ImCountManager.getInstance().imCount = 0;
            ImCountManager.getInstance().hasImCount = false;
        } else if (intent.hasExtra("payload")) {
            boolean isAbortBroadcast = false;
            Bundle bundle = intent.getExtras();
            String pushKey = null;
            NotifyInfo notifyInfo = null;
            if (intent.hasExtra("payload")) {
                Logger2.d(TAG, "intent contens payload...");
                try {
                    // A payload that fails to cast becomes null, which leads below to an aborted
                    // push reported under the fallback key.
                    notifyInfo = (NotifyInfo) intent.getSerializableExtra("payload");
                    Logger2.d(TAG, "got msg in YYAppReceiver : msgbody = " + notifyInfo);
                } catch (Exception e) {
                    Logger2.w(TAG, "get intent playload error:" + e);
                    notifyInfo = null;
                }
                if (notifyInfo != null) {
                    // only known skip types and types, the own IM type, and foreground or explicitly flagged IM pushes are forwarded
                    if ((ValidUtils.isNull(notifyInfo)) || (ValidUtils.isNull(notifyInfo.skiptype)) || (notifyInfo.skiptype > 10) || (notifyInfo.type > 1)) {
                        isAbortBroadcast = true;
                    }
                    // Any non-empty imtype other than "yy3_0" is aborted.
                    if ((!ValidUtils.isEmpty(notifyInfo.imtype)) && (!notifyInfo.imtype.equals("yy3_0"))) {
                        isAbortBroadcast = true;
                    }
                    // IM pushes while the app is in the background pass only if they carry the
                    // notify key extra. Example: type 0, skiptype 3 and empty imtype passes every
                    // check and is forwarded.
                    if ((!BaseActivity.isForeground()) && (!ValidUtils.isEmpty(notifyInfo.imtype)) && (!intent.hasExtra(NotifyExtras.EXTRA_NOTIFY_KEY))) {
                        isAbortBroadcast = true;
                    }
                    if (isAbortBroadcast) {
                        Logger2.d(TAG, "AbortBroadcast this push....");
                    } else {
                        CoreManager.callClient(INotifyClient.class, "onNotify", notifyInfo);
                    }
                } else {
                    Logger2.d(TAG, "NotifyInfo null...");
                    isAbortBroadcast = true;
                }
            } else {
                Logger2.d(TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
                isAbortBroadcast = true;
            }
            try {
                if (!ValidUtils.isNull(notifyInfo)) {
                    // Key precedence: type 0 first, then any IM type, then type 1, and skiptype 9
                    // overrides all. Example: type 0, skiptype 9, pushId 42 gives
                    // "LivePreviewAudience_42". Other cases leave pushKey null.
                    if (0 == notifyInfo.type) {
                        pushKey = "LiveNotice_" + String.valueOf(notifyInfo.pushId);
                    } else if (!ValidUtils.isEmpty(notifyInfo.imtype)) {
                        pushKey = "IM_" + String.valueOf(notifyInfo.pushId);
                    } else if (1 == notifyInfo.type) {
                        pushKey = "Activities_" + String.valueOf(notifyInfo.pushId);
                    }
                    if (9 == notifyInfo.skiptype) {
                        pushKey = "LivePreviewAudience_" + String.valueOf(notifyInfo.pushId);
                    }
                } else {
                    // A missing payload is reported under Activities_ plus Integer.MAX_VALUE
                    // (2147483647).
                    pushKey = "Activities_" + String.valueOf(Integer.MAX_VALUE);
                }
                Property property = new Property();
                property.putString("key1", pushKey);

                // Reporting errors are only logged, so the result extras below are still set.
                HiidoSDK.acxe().acyg(ServiceLocator.getClient(IAuthCore.class).getUserId(), "51201", "0006", property);
                Logger2.d(TAG, "Hiido report:" + pushKey);
            } catch (Exception e) {
                Logger2.e("HiidoSDK", e);
            }
            // bundle is non-null here because the intent has the payload extra.
            bundle.putString("IF_REVERTCOUNT", String.valueOf(ImCountManager.getInstance().revertCount));
            bundle.putBoolean("IS_ABORT_BROADCAST", isAbortBroadcast);
            bundle.putString("IS_FOREGROUND", String.valueOf(BaseActivity.isForeground()));
            Logger2.d(TAG, "IS_FOREGROUND:" + String.valueOf(BaseActivity.isForeground()) + " isAbortBroadcast:" + isAbortBroadcast + " IF_REVERTCOUNT:" + String.valueOf(ImCountManager.getInstance().revertCount));
            // Cleared after being copied into the extras, so a revert request is reported with one
            // push only.
            ImCountManager.getInstance().revertCount = false;
            // Hands the annotated extras on as the broadcast's result extras for later receivers.
            setResultExtras(bundle);
        } else if (intent.hasExtra("RevertImCount")) {
            // Resets the same two count fields as the clear-IM action.
            ImCountManager.getInstance().imCount = 0;
            ImCountManager.getInstance().hasImCount = false;
        }
    }
}
