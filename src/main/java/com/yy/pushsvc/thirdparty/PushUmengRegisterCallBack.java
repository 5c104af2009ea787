/*
 * Receives the Umeng registration result. On success it records the state (outside the channel
 * service process) and marks Umeng as the active push type on PushMgr and CommonHelper. It then
 * stores and dispatches the token and rebinds any persisted account. On devices other than Xiaomi
 * and HUAWEI it also offers "upush:" plus the token once to the app callback and starts YY push
 * init if that is pending. On failure it records and logs the error code and message.
 */
package com.yy.pushsvc.thirdparty;

import android.os.Build;

import com.umeng.message.IUmengRegisterCallback;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;

public class PushUmengRegisterCallBack implements IUmengRegisterCallback 
{
	@Override
    public void onSuccess(String deviceToken) 
	{  
    	PushLog.inst().log("PushUmengRegisterCallBack get Umeng token success!");
    	
		// Registration state is recorded only outside the channel service process.
		if (!PushMgr.isChannelServiceProcess(PushMgr.getInstace().ucontext))
		{
			TokenRegisterState.getInstance().addRegisterTokenState(PushMgr.getInstace().ucontext,
					ThirdPartyPushType.PUSH_TYPE_UMENG, true, null, null, "200");
		}
    	
    	PushMgr.getInstace().mRegisterUmeng = true;
    	PushMgr.getInstace().mPushType = ThirdPartyPushType.PUSH_TYPE_UMENG;
    	CommonHelper.setPushType(ThirdPartyPushType.PUSH_TYPE_UMENG);
    	
		// The token is kept as default-charset bytes in mThirdTokenForNonSys.
		if (deviceToken.getBytes() != null)
		{
			PushMgr.getInstace().mThirdTokenForNonSys = deviceToken.getBytes();
			PushLog.inst().log("PushUmengRegisterCallBack mThirdTokenForNonSys = " 
						+ new String(PushMgr.getInstace().mThirdTokenForNonSys != null ? PushMgr.getInstace().mThirdTokenForNonSys 
									: "null".getBytes()));
		}
    	
    	NotificationDispatcher.getInstance().dispatcherToken(PushMgr.getInstace().ucontext, ThirdPartyPushType.PUSH_TYPE_UMENG, deviceToken);
    	String clientToken = "upush:" + deviceToken;
    	
    	String saveAccount = PushMgr.getInstace().getAccountFromPersistence();
    	PushLog.inst().log("PushUmengRegisterCallBack::register, get umeng token,  check saveAccount = " + saveAccount);
		if (null != saveAccount)
		{		
			// This condition decides only whether the timeout message is logged; appBind below
			// runs whenever an account was persisted.
			if ((Build.MANUFACTURER == null || !Build.MANUFACTURER.equals("Xiaomi") || 
					PushMgr.getInstace().mXiaomiAppID == null || PushMgr.getInstace().mXiaomiAppKey == null)
					&& (!Build.MANUFACTURER.equals("HUAWEI") || !PushMgr.getInstace().mUseHuaweiPush))
			{
				PushLog.inst().log("PushUmengRegisterCallBack::register, get umeng token timeout, call the appBind again, saveAccount = " + saveAccount);
			}
    		PushMgr.getInstace().appBind(saveAccount);
		}
    	
		// On Xiaomi and HUAWEI devices this branch is skipped; the Xiaomi and Huawei receivers
		// make the same once-only callback call with their own tokens.
		if (Build.MANUFACTURER != null && !Build.MANUFACTURER.equals("Xiaomi") && !Build.MANUFACTURER.equals("HUAWEI"))
		{
			// The shared once-only flag is set only after the callback actually runs.
			if (!PushMgr.getInstace().getIsUseCallback()
				&& null != YYPushCallBackManager.getInstance().getPushTokenCallBack())
			{
				YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(clientToken);
				PushMgr.getInstace().setIsUseCallback();
				PushLog.inst().log("PushUmengRegisterCallBack.register , call IYYPushTokenCallback.onSuccess, token = " + clientToken);
			}
			
			// initYYPush runs only when mPushMgrInit is set and mInit is not yet set.
			if (PushMgr.getInstace().mPushMgrInit && !PushMgr.getInstace().mInit)
			{
				PushMgr.getInstace().initYYPush();
			}
		}
    }

    @Override
    public void onFailure(String errCode, String errMEsg) 
    {
		// Failures are recorded only outside the channel service process, with the Umeng error
		// code and message passed through.
		if (!PushMgr.isChannelServiceProcess(PushMgr.getInstace().ucontext))
		{
			TokenRegisterState.getInstance().addRegisterTokenState(PushMgr.getInstace().ucontext,
					ThirdPartyPushType.PUSH_TYPE_UMENG, false, errCode, errMEsg, "210");
		}
    	
    	PushLog.inst().log("PushUmengRegisterCallBack get Umeng token failed!");
    	PushLog.inst().log("PushUmengRegisterCallBack onFailure errcode=" + errCode);
    	PushLog.inst().log("PushUmengRegisterCallBack onFailure errcode=" + errMEsg);
    }
}
