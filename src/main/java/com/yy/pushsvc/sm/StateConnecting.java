/*
 * Handles events for the push service's state machine while the connection to the push server is
 * being set up. A channel-state event either moves the service to StateConnected, after
 * re-registering known apps, or to StateConnectionBroken. A login result of 200 persists the
 * token, delivers it to the app, reports success and re-registers apps. Any other result reports
 * failure, counts it and schedules a reconnect timer. When that timer fires, the connection is
 * dropped and resumed, which retries the login. Other events forward control info, report
 * counters, or are logged and ignored.
 */
package com.yy.pushsvc.sm;

import android.util.Log;

import com.yy.pushsvc.HttpTaskMgr;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.WakeUpHelper;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.PushChannelState;
import com.yy.pushsvc.msg.PushEvtCtlInfo;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.RegCaredApp;
import com.yy.pushsvc.msg.SMTimerEvent;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;

import java.util.Map;

public class StateConnecting extends State {
    private static String TAG = "StateConnecting";

    public StateConnecting() {
        PushLog.inst().log("StateConnecting push service is connecting...");
    }

    @Override
    public void handleEvent(PushService svc, int msgType, Object msg) {
        // Each cast relies on the sender pairing the event type with the matching payload class.
        if (msgType == EventType.EVENT_CHANNEL_STATE) { // 通道状态变化
            PushChannelState state = (PushChannelState) msg;
            PushLog.inst().log("StateConnecting.handleEvent channel changed. msg.state == " + state.state);

            // Any state value other than 1 or 2 leaves the machine in this state.
            if (state.state == 1) { // 已连接
                PushLog.inst().log("StateConnecting.handleEvent channel changed.. register apps.");
                //当连上服务器之后，给push内部的app，或者已经注册过的app发送注册请求
                RegCaredApp req = new RegCaredApp();
                // App key 0 is skipped. Apps with a ticket go into appkeyTicket, and apps without
                // one into appKeys. For example, {0:t0, 5:null, 7:t7} gives appKeys [5] and
                // appkeyTicket {7:t7}.
                Map<Integer, byte[]> allregistedApps = svc.getAllRegisterAppKeysToTickets();
                for (Map.Entry<Integer, byte[]> entry : allregistedApps.entrySet()) {
                    if (entry.getKey().intValue() != 0) {
                        if (entry.getValue() != null) {
                            req.appkeyTicket.put(entry.getKey(), entry.getValue());
                        } else {
                            req.appKeys.add(entry.getKey());
                        }
                    }
                }
                // Request 11 is sent only when at least one app qualifies. The move to connected
                // happens either way.
                if (req.appKeys.size() > 0 || req.appkeyTicket.size() > 0) {
                    svc.getNetworkTransceiver().sendRequest(11, req.marshall());
                }
                svc.setState(new StateConnected());
            } else if (state.state == 2) { // 连接出错
                PushLog.inst().log("StateConnecting.handleEvent Received connection error from underlying network, in connecting state.");
                svc.setState(new StateConnectionBroken());
            }
        } else if (msgType == EventType.EVENT_LOGIN_RES) { // 登录结果
            PushLoginRes loginRes = (PushLoginRes) msg;

            if (loginRes.resCode == 200) {// 登录成功后处理
                PushLog.inst().log("StateConnecting.handleEvent successfully login to push server, token = "
                        + (loginRes.tokenID == null ? "" : new String(loginRes.tokenID)));
                if (loginRes.tokenID == null) {
                    Log.e(TAG, "handleEvent: tokenid = null");
                } else {
                    Log.e(TAG, "handleEvent: tokenid = " + new String(loginRes.tokenID));
                }

                // A null token is stored as an empty string, together with the current device id
                // and MAC.
                svc.getDB().savePushDeviceInfo(new PushDBHelper.PushDeviceInfo(loginRes.tokenID == null ? "" : new String(loginRes.tokenID)
                        , svc.getCurrentDeviceID(), svc.getCurrentMac()));

                // The token goes to the app after it has been saved to the database.
                svc.sendToken2App();

                PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadLoginPushResToMetrics(), "LoginPushState", "LoginPushResSucCnt");

                if (loginRes.tokenID != null) {
                    PushLog.inst().log("StateConnecting.handleEvent set tag to http task");
                    // HTTP tasks are tagged "TOKEN-" plus the token, and only when a token exists.
                    HttpTaskMgr.instance().setTag("TOKEN-" + new String(loginRes.tokenID));
                }

                PushReporter.getInstance().reportSucEvtToHiido(svc.getUploadLoginPushResToHiido(), svc.getAccoutFromDB(), "LoginPushResEventId", svc.getTokenID());

                //重连成功后向服务器发送重连前APP注册的东西
                PushLog.inst().log("StateConnecting.handleEvent RegCaredApp loginRes.resCode == 200");
                RegCaredApp req = new RegCaredApp();
                // The auto-start flag is cleared once a login succeeds. Otherwise the state is
                // only logged.
                if (WakeUpHelper.instance().getServiceAutoStart()) {
                    PushLog.inst().log("StateConnecting.handleEvent service is waked up");
                    WakeUpHelper.instance().resetServiceAutoStart();
                } else {
                    PushLog.inst().log("StateConnecting.handleEvent service is not waked up");
                }
                // The apps are split the same way as on connect, so a request 11 goes out here as
                // well as after the channel connects.
                Map<Integer, byte[]> registedApps = svc.getAllRegisterAppKeysToTickets();
                for (Map.Entry<Integer, byte[]> entry : registedApps.entrySet()) {
                    if (entry.getKey().intValue() != 0) {
                        if (entry.getValue() != null) {
                            req.appkeyTicket.put(entry.getKey(), entry.getValue());
                        } else {
                            req.appKeys.add(entry.getKey());
                        }
                    }
                }
                if (req.appKeys.size() > 0 || req.appkeyTicket.size() > 0) {
                    PushLog.inst().log("StateConnecting.handleEvent RegCaredApp loginRes.resCode == 200 send req");
                    svc.getNetworkTransceiver().sendRequest(11, req.marshall());
                }
            } else { //登录不成功的错误处理
                // A failed login reports both the login failure and a YYToken failure. The YYToken
                // failure uses fixed codes "510" and "401" whatever resCode was.
                PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadLoginPushResToMetrics(), "LoginPushState", "LoginPushResFailCnt");
                PushReporter.getInstance().reportFailEvtToHiido(svc.getUploadLoginPushResToHiido(), svc.getAccoutFromDB(), "LoginPushResEventId", Integer.toString(loginRes.resCode), null, svc.getTokenID());

                PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadYYTokenResToMetrics(), "YYTokenState", "510");
                PushReporter.getInstance().reportFailEvtToHiido(svc.getUploadYYTokenResToHiido(), svc.getAccoutFromDB(), "YyTokenResEventId", "401", null, svc.getTokenID());
                svc.increaseLoginResNot200Times();
                PushLog.inst().log("StateConnecting.handleEvent login to the push server failed, start a timer and try again later. times=" + svc.getLoginResNot200Times());
                // The reset happens exactly on the third failure. The counter then returns to 0,
                // so the next reset comes on the sixth failure. Failures 1 and 2 only schedule a
                // retry.
                if (svc.getLoginResNot200Times() == 3) {
                    svc.resetLoginResNot200Times();
                    svc.resetPushDeviceInfo();
                    svc.setPushInfo2JNI();
                }

                // A 60 000 ms retry timer is scheduled after every failed login.
                SMTimerEvent timerEvent = new SMTimerEvent();
                timerEvent.key = SM_TIMER_KEY_500_RECONNECT;
                scheduleTimer(svc, timerEvent, 60 * 1000L);
            }
        } else if (msgType == EventType.INTERNAL_EVENT_NETWORK_CHANGED) { // 恢复连接
            svc.resumeConnectivity((Boolean) msg);
        } else if (msgType == EventType.INTERNAL_EVENT_SM_TIMER) { // 定时器
            SMTimerEvent timer = (SMTimerEvent) msg;
            // Timers with other keys are ignored in this state.
            if (timer.key.equals(SM_TIMER_KEY_500_RECONNECT)) {
                PushLog.inst().log("StateConnecting.handleEvent timer fired in connecting state, try to login to push server again.");
                //超时后断开并重新连接以重试登录
                svc.resumeConnectivity(false);
                svc.resumeConnectivity(true);
            }
        } else if (msgType == EventType.EVENT_CTL_INFO) { // 控制消息
            PushEvtCtlInfo pushCtlInfo = (PushEvtCtlInfo) msg;
            PushLog.inst().log("StateConnecting.handleEvent PushEvtCtlInfo ver=" + pushCtlInfo.mCliVersion);
            svc.onReceivedCtlMsg(pushCtlInfo.mCliVersion, pushCtlInfo.mCtlInfos, pushCtlInfo.mForce);
        } else if (msgType == EventType.EVENT_UPLOAD_AP_PUSH_LOGIN_REQ_COUNT) { // 登录请求已发送
            // Reports login-request and YYToken-request counters when a login request has been
            // sent.
            PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadLoginPushToMetrics(), "LoginPushState", "LoginPushReqCnt");
            PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadYYTokenReqToMetrics(), "YYTokenState", "YYTokenReqCnt");
        } else if (msgType == EventType.EVENT_PUSH_LOGIN_TIMEOUT_COUNT) { // 登录结果超时
            // A login timeout reports code "0" to Hiido, plus YYToken metric "520".
            PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadLoginPushResToMetrics(), "LoginPushState", "LoginPushResTimeOutlCnt");
            PushReporter.getInstance().reportFailEvtToHiido(svc.getUploadLoginPushResToHiido(), svc.getAccoutFromDB(), "LoginPushResEventId", "0", null, svc.getTokenID());
            PushReporter.getInstance().reportReturnCodeToMetrics(svc.getUploadYYTokenResToMetrics(), "YYTokenState", "520");
            PushReporter.getInstance().reportFailEvtToHiido(svc.getUploadYYTokenResToHiido(), svc.getAccoutFromDB(), "YyTokenResEventId", "0", null, svc.getTokenID());
        } else {
            // Events not handled here are only logged, and the state stays the same.
            PushLog.inst().log("StateConnecting.handleEvent event type=" + msgType + " is not handled");
        }
    }

    @Override
    public String getName() {
        return "StateConnecting";
    }
}
