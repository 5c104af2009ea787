/*
 * Holds one process-wide push token callback in an eagerly created singleton; setPushTokenCallBack
 * replaces any earlier callback, and getPushTokenCallBack returns null until one is set.
 */
package com.yy.pushsvc;

public class YYPushCallBackManager {
	
	private static final YYPushCallBackManager callInstance = new YYPushCallBackManager();
	
	private YYPushToken.IYYPushTokenCallback mLocalPushTokenCallBack;
	
	public static YYPushCallBackManager getInstance() {
		return callInstance;
	}

    private YYPushCallBackManager() {}
    
    public void setPushTokenCallBack(YYPushToken.IYYPushTokenCallback pushTokenCallBack) {
    	
    	mLocalPushTokenCallBack = pushTokenCallBack;
    }
    
    public YYPushToken.IYYPushTokenCallback getPushTokenCallBack() {
    	
    	return mLocalPushTokenCallBack;
    }
}
