package com.garvato.core.opensdklogin;

import android.content.Context;
import android.os.Looper;

import com.bratevik.outlet.OutletManager;
import com.bratevik.outlet.OutletRequests.OutletRequest;
import com.bratevik.outlet.ProtocolEvents;
import com.garvato.core.CoreManager;
import com.garvato.core.user.UserInfo;
import com.garvato.core.yyhandler.YyHandlerManager;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.CreditHelper;

/**
 * The open SDK's sign-in for other apps: checks the calling app with the sign-in service (answer
 * onGetAppInfo), signs the current user in for it with the account's credit (answer onGetAuthResult),
 * and keeps and hands on the result the calling app gets back (onNotifyAuthResult). The result is kept
 * in the preferences so that a screen made again after the process died can still return it.
 */
public class AuthorizeLoginHelper {
    private static final String TAG = "AuthorizeLoginHelper";
    private static final String PREFS = "open_sdk_login";
    private static final String KEY_RESULT = "auth_result";

    private final YYHandler handler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(msgId = 110004)
        public void onAuthRes(ProtocolEvents.LoginResNgEvent resEvent) {
            if (resEvent.srvResCode != 4) {
                return;
            }
            AuthEvent.AuthBaseEvent event = CreditHelper.toAuthEvent(resEvent.eventPayload);
            if (event instanceof AuthEvent.OpenCheckAppEvent) {
                CoreManager.notifyClients(IAuthorizeLoginClient.class, "onGetAppInfo", event);
            } else if (event instanceof AuthEvent.OpenLoginEvent) {
                CoreManager.notifyClients(IAuthorizeLoginClient.class, "onGetAuthResult", event);
            }
        }
    };

    public AuthorizeLoginHelper() {
        OutletManager.getInstance().getSender().setDispatcher(YyHandlerManager.getInstance().getDispatcher());
        YyHandlerManager.getInstance().getDispatcher().register(handler);
    }

    public void checkAppAuth(String uid, String appId, String appSign, String deviceId) {
        send(new AuthRequest.OpenCheckAppReq(appId, appSign, deviceId, uid, CreditHelper.generateReqSeq()).marshall());
    }

    /** Signs the user in for the app with the credit of the user's current sign-in. */
    public void requestAuthLogin(UserInfo userInfo, String appId, String appSign, String deviceId) {
        String uid = String.valueOf(userInfo.userId);
        send(new AuthRequest.OpenCreditLoginReq(uid, CreditHelper.getCreditTicket(uid), 0, null, appId, appSign,
                deviceId, CreditHelper.generateReqSeq()).marshall());
    }

    private void send(byte[] payload) {
        OutletRequest request = new OutletRequest();
        request.payload = payload;
        int status = OutletManager.getInstance().getSender().send(request);
        if (status != 0) {
            Logger2.error(TAG, "open sdk request not sent: %d", status);
        }
    }

    public void saveAuthResult(String result) {
        CoreManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_RESULT, result).apply();
    }

    public String getAuthResult() {
        return CoreManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_RESULT, "");
    }

    public void notifyAuthResult(String result) {
        CoreManager.notifyClients(IAuthorizeLoginClient.class, "onNotifyAuthResult", result);
    }
}
