/*
 * Handles push-service events while the service sits in its initial state, before a push login has
 * succeeded. A login response with code 200 stores the token and device info, hands the token to
 * the app, reports success and moves the service to StateConnecting. Any other code reports
 * failure, counts it and schedules a one-minute timer; when that timer fires, the timer case here
 * turns connectivity off and on again to retry. Request-count, timeout, network-change and
 * control-message events are passed to the reporters or the service without changing state.
 */
package com.yy.pushsvc.sm;

import com.yy.pushsvc.HttpTaskMgr;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.WakeUpHelper;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.PushEvtCtlInfo;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.SMTimerEvent;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;

public class StateInit extends State {
	public StateInit(){
		PushLog.inst().log("StateInit PushService is initializing.");
	}
	@Override
	public void handleEvent(PushService service, int eventType, Object e) {
		switch (eventType) {
		case EventType.EVENT_LOGIN_RES:
			PushLoginRes res = (PushLoginRes) e;
			PushLog.inst().log("StateInit.handleEvent push service received login response, in init state. rescode = " + 
					res.resCode + ", and token= " + (res.tokenID == null ? null : new String(res.tokenID)));
			// Only code 200 counts as success; every other code, including other 2xx codes, takes
			// the failure and retry path.
			if (res.resCode == 200)
			{
				//统计push登陆返回成功的次数
				PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadLoginPushResToMetrics(), 
						"LoginPushState", "LoginPushResSucCnt");
				// The HTTP task tag is set only when a token came back, but the device info below
				// is saved either way.
				if (res.tokenID != null) {
					PushLog.inst().log("StateInit.handleEvent set tag to http task");
					HttpTaskMgr.instance().setTag("TOKEN-" + 
							new String(res.tokenID));
				}
				// A missing token is stored as an empty string, so device ID and MAC are still
				// persisted on a tokenless success.
				service.getDB().savePushDeviceInfo(
						new PushDBHelper.PushDeviceInfo(
								res.tokenID == null? "" : new String(res.tokenID),
								service.getCurrentDeviceID(),
								service.getCurrentMac()));
				service.sendToken2App();
				PushReporter.getInstance().reportSucEvtToHiido(
						service.getUploadLoginPushResToHiido(),
						service.getAccoutFromDB(),
						"LoginPushResEventId",
						service.getTokenID()
						);
				
				// After this switch, later events go to StateConnecting rather than to this class.
				service.setState(new StateConnecting());
				
				// The wake-up flag is only checked and reset on a successful login; failed logins
				// leave it untouched.
				if (WakeUpHelper.instance().getServiceAutoStart()) {
					PushLog.inst().log("StateInit.handleEvent service is waked up");
					WakeUpHelper.instance().resetServiceAutoStart();
				} else {
					PushLog.inst().log("StateInit.handleEvent service is not waked up");
				}
			}
			else
			{
				//登陆push返回码的真实失败次数
				PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadLoginPushResToMetrics(), 
						"LoginPushState", "LoginPushResFailCnt");
				//通过hiido上报登陆push服务返回的失败码
				PushReporter.getInstance().reportFailEvtToHiido(
						service.getUploadLoginPushResToHiido(), 
						service.getAccoutFromDB(),
						"LoginPushResEventId",
						Integer.toString(res.resCode),  
						null,
						service.getTokenID()
						);
				//通过hiido上报登陆yy服务结果为401
				PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadYYTokenResToMetrics(), 
						"YYTokenState", "510");
				PushReporter.getInstance().reportFailEvtToHiido(
						service.getUploadYYTokenResToHiido(),
						service.getAccoutFromDB(),
						"YyTokenResEventId",
						"401",
						null,
						service.getTokenID()
						);
				// The failure counter is reset only when it reaches 3. Failures 1 and 2 just
				// schedule a retry; the third also resets the counter, clears the stored device
				// info and pushes that info to JNI, so the next failure counts as 1 again.
				service.increaseLoginResNot200Times();
				PushLog.inst().log("StateInit.handleEvent push service login failed, start a timer to login again. times=" + 
									service.getLoginResNot200Times());
				if (service.getLoginResNot200Times() == 3) {
					service.resetLoginResNot200Times();
					service.resetPushDeviceInfo();
					service.setPushInfo2JNI();
				}
				// The key lets the timer case below tell this retry timer apart from other timers.
				SMTimerEvent event = new SMTimerEvent();
				event.key = SM_TIMER_KEY_500_RECONNECT;
				scheduleTimer(service, event, 60000L);//一分钟重新请求一次
				
			}
			break;
		// Device-info responses are ignored in this state.
		case EventType.EVENT_PUSH_DEVICE_INFO_RES:
			// nothing to do
			break;
		// A single login request is counted under both metric groups, LoginPushState and
		// YYTokenState.
		case EventType.EVENT_UPLOAD_AP_PUSH_LOGIN_REQ_COUNT:
			PushReporter.getInstance().reportReturnCodeToMetrics(
					service.getUploadLoginPushToMetrics(),
					"LoginPushState",
					"LoginPushReqCnt");
			PushReporter.getInstance().reportReturnCodeToMetrics(
					service.getUploadYYTokenReqToMetrics(),
					"YYTokenState",
					"YYTokenReqCnt");
			break;
		// A login timeout is reported like a failed response, with result code "0", to both the
		// metrics and the hiido reporters.
		case EventType.EVENT_PUSH_LOGIN_TIMEOUT_COUNT:
			PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadLoginPushResToMetrics(), 
				"LoginPushState", "LoginPushResTimeOutlCnt");
			PushReporter.getInstance().reportFailEvtToHiido(
					service.getUploadLoginPushResToHiido(), 
					service.getAccoutFromDB(),
					"LoginPushResEventId",
					"0",  
					null,
					service.getTokenID()
					);
			PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadYYTokenResToMetrics(), 
				"YYTokenState", "520");
			PushReporter.getInstance().reportFailEvtToHiido(
					service.getUploadYYTokenResToHiido(), 
					service.getAccoutFromDB(),
					"YyTokenResEventId",
					"0",  
					null,
					service.getTokenID()
					);
			break;
		case EventType.INTERNAL_EVENT_SM_TIMER:
			SMTimerEvent timerEvent = (SMTimerEvent) e;
			// Only the reconnect key triggers a retry; timers with any other key are ignored here.
			if (timerEvent.key.equals(SM_TIMER_KEY_500_RECONNECT))
			{
				PushLog.inst().log("StateInit.handleEvent timer fired, try to login again.");
				// Passing false and then true takes connectivity down and back up, which restarts
				// the login attempt.
				service.resumeConnectivity(false);
				service.resumeConnectivity(true);
			}
			break;
		case EventType.INTERNAL_EVENT_NETWORK_CHANGED:
			// The payload must be a Boolean; it is unboxed straight into resumeConnectivity.
			service.resumeConnectivity((Boolean) e);
			break;
		case EventType.EVENT_CTL_INFO:
			PushEvtCtlInfo ctlInfo = (PushEvtCtlInfo)e;
			PushLog.inst().log("StateInit.handleEvent PushEvtCtlInfo ver=" + ctlInfo.mCliVersion);
			service.onReceivedCtlMsg(ctlInfo.mCliVersion, ctlInfo.mCtlInfos, ctlInfo.mForce);
			break;
		default:
			PushLog.inst().log("StateInit.handleEvent event type=" + eventType+" is not handled");
			break;
		}	
	}
	
	@Override
	public String getName() {
		return "StateInit";
	}

}
