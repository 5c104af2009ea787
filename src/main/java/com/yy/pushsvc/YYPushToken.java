package com.yy.pushsvc;

import android.os.Handler;
import android.os.Looper;

import com.yy.pushsvc.util.PushLog;

/**
 * The app's registration for the push token. The callback is kept in YYPushCallBackManager; the
 * first token of any channel is handed to it once (PushMgr.getIsUseCallback). Without a token in
 * TIMEOUT_MILLIS, onFailed(TIMEOUT) is called instead.
 */
public class YYPushToken {
    public static final long TIMEOUT_MILLIS = 60 * 1000;
    private static final YYPushToken sInstance = new YYPushToken();

    public interface IYYPushTokenCallback {
        void onSuccess(String token);

        void onFailed(YYPushKitErrorCodes errorCode);
    }

    public static YYPushToken getInstance() {
        return sInstance;
    }

    public void register(final IYYPushTokenCallback callback) {
        YYPushCallBackManager.getInstance().setPushTokenCallBack(callback);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YYPushCallBackManager.getInstance().getPushTokenCallBack() == callback
                        && !PushMgr.getInstace().getIsUseCallback()) {
                    PushLog.inst().log("YYPushToken.register no token in time");
                    PushMgr.getInstace().setIsUseCallback();
                    callback.onFailed(YYPushKitErrorCodes.TIMEOUT);
                }
            }
        }, TIMEOUT_MILLIS);
    }
}
