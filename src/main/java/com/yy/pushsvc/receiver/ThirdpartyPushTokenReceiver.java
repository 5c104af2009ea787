/*
 * Receives token broadcasts and decides which push channel the app will use. A third-party channel
 * token is stored on the PushMgr singleton and triggers a rebind of any persisted account. Tokens
 * read from the database or from Umeng are handed to the registered token callback, guarded by
 * PushMgr's use-callback flag, and the method returns early. An intent with none of these extras
 * counts as a failure report: the push type falls back to Umeng or to the YY channel, depending on
 * which PushMgr token fields are still null. Only the third-party token path and the failure paths
 * reach the final step, which starts the YY channel if PushMgr is not yet initialized.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.util.PushLog;

/**
 * 用于接收第三方推送通道的token,以及从DB或友盟取到的token。
 */
public class ThirdpartyPushTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent is only logged; it then falls through to the failure branches below, just
        // like an intent with no recognized extra.
        if (intent == null) {
            PushLog.inst().log("ThirdPartyPushTokenReceiver.onReceive intent is null");
        }

        if (intent != null && intent.hasExtra("ThirdPartyToken")) { // 接收第三方推送token
            // The raw byte token replaces any earlier one on the shared PushMgr field, which the
            // failure branches read on later broadcasts.
            PushMgr.getInstace().mThirdPartyToken = intent.getByteArrayExtra("ThirdPartyToken");
            String saveAccount = PushMgr.getInstace().getAccountFromPersistence();// 获取保存的YY账号

            PushLog.inst().log("ThirdpartyPushTokenReceiver receive thirdparty token, check saveAccount = " + saveAccount);
            // Rebinding happens only when an account was persisted earlier; with no saved account
            // the token just waits on PushMgr for a later bind.
            if (saveAccount != null) { // 重新bind

                PushLog.inst().log("ThirdpartyPushTokenReceiver call the appBind again, saveAcount = " + saveAccount);
                PushMgr.getInstace().appBind(saveAccount);
            }
            PushLog.inst().log("ThirdpartyPushTokenReceiver.onReceive get token "
                    + (PushMgr.getInstace().mThirdPartyToken == null ? "null" : new String(PushMgr.getInstace().mThirdPartyToken)));

        } else if (intent != null && intent.hasExtra("ThirdPartyTokenFromDb")) {  //从DB中取token
            String mThirdPartyNewTokenFromDb = intent.getStringExtra("ThirdPartyTokenFromDb");
            if (mThirdPartyNewTokenFromDb != null) {
                PushLog.inst().log("ThirdpartyPushTokenReceiver onReceive, mThirdPartyNewTokenFromDb = " + mThirdPartyNewTokenFromDb);
                
                // The callback runs only if one is registered and PushMgr's use-callback flag is
                // not yet set; the flag is set right after delivery, and the two Umeng branches
                // read the same flag.
                if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null&& ! PushMgr.getInstace().getIsUseCallback()) {
                    PushLog.inst().log("ThirdpartyPushTokenReceiver call IYYPushTokenCallback.onSuccess, token = " + mThirdPartyNewTokenFromDb);
                    YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(mThirdPartyNewTokenFromDb);
                    PushMgr.getInstace().setIsUseCallback();
                }
            }
            // Returning here skips the YY-channel init at the end, so a database token never
            // starts the YY channel from this receiver.
            return;
        } else if (intent != null && intent.hasExtra("UmengTokenFromDb")) {  //从DB中取Umengtoken

        	String mUmengTokenFromDb = intent.getStringExtra("UmengTokenFromDb");
            if (mUmengTokenFromDb != null) {
                PushLog.inst().log("ThirdpartyPushTokenReceiver onReceive, mUmengTokenFromDb = " + mUmengTokenFromDb);
                
                if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null&& ! PushMgr.getInstace().getIsUseCallback()) {
                    PushLog.inst().log("PushService.onStartCommand, call IYYPushTokenCallback.onSuccess, token = " + mUmengTokenFromDb);
                    YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(mUmengTokenFromDb);
                    PushMgr.getInstace().setIsUseCallback();
                }
            }
            return;
        } else if (intent != null && intent.hasExtra("UmengTokenNotFromDb")) {  //从友盟中取token
            
        	String mUmengTokenNotFromDb = intent.getStringExtra("UmengTokenNotFromDb");
            if (mUmengTokenNotFromDb != null) {
                PushLog.inst().log("ThirdpartyPushTokenReceiver onReceive, mUmengTokenNotFromDb = " + mUmengTokenNotFromDb);
                
                if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null&& ! PushMgr.getInstace().getIsUseCallback()) {
                    PushLog.inst().log("ThirdpartyPushTokenReceiver, call IYYPushTokenCallback.onSuccess, token = " + mUmengTokenNotFromDb);
                    YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(mUmengTokenNotFromDb);
                    PushMgr.getInstace().setIsUseCallback();
                }
            }
            return;
        } else if (PushMgr.getInstace().mThirdTokenForNonSys == null) { //友盟取token失败
            if (PushMgr.getInstace().mThirdPartyToken == null) {
                PushLog.inst().log("ThirdpartyPushTokenReceiver.onReceive get token from thirdparty and umeng failed");
                CommonHelper.setPushType("yypush");
            }
        } else{//第三方通道取token失败,改用友盟
            // The non-system token exists here, so Umeng is chosen as the channel.
            PushLog.inst().log("ThirdpartyPushTokenReceiver.onReceive get token from thirdparty failed");
            CommonHelper.setPushType("Umeng");
        }

        // mInit keeps the YY channel from being started a second time by later broadcasts.
        if (!PushMgr.getInstace().mInit) { // 初始化YY通道
            PushMgr.getInstace().initYYPush();
        } else {
            PushLog.inst().log("ThirdpartyPushTokenReceiver.onReceive push already init");
        }

    }

}
