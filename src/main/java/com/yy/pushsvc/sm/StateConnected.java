/*
 * Drives the push service while its link to the push server is up: handleEvent dispatches on the
 * event type, keeps the ping/pong heartbeat running, forwards bind, unbind, tag and state-upload
 * requests to the network transceiver, and applies server replies to PushService, its database,
 * PushConfig and the metrics reporters. It also moves pushSvc to StateConnecting,
 * StateConnectionBroken or StateForcedOut when the channel drops, the server forces the client
 * out, or the network is reported disabled. The notification and fetch-result branches share
 * mNotifyStatus and mNotifyTime, so a notification is expected before the fetch result it
 * triggered. getAppList separately builds a semicolon-terminated list of installed non-system
 * package names.
 */
package com.yy.pushsvc.sm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushConfig;
import com.yy.pushsvc.PushInfoCollector;
import com.yy.pushsvc.PushPingMgr;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.APPing;
import com.yy.pushsvc.msg.APPong;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.FetchPushMsg;
import com.yy.pushsvc.msg.FetchPushMsgAck;
import com.yy.pushsvc.msg.FetchPushMsgRes;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.msg.PushChannelState;
import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushDeviceInfoRes;
import com.yy.pushsvc.msg.PushEvtCtlInfo;
import com.yy.pushsvc.msg.PushEvtDelTagRes;
import com.yy.pushsvc.msg.PushEvtRegPushAppResV2;
import com.yy.pushsvc.msg.PushEvtSetTagRes;
import com.yy.pushsvc.msg.PushEvtUnRegPushAppResV2;
import com.yy.pushsvc.msg.PushEvtUploadTypeStatesRes;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushMsgDirect;
import com.yy.pushsvc.msg.PushMsgStat;
import com.yy.pushsvc.msg.PushMsgStatAck;
import com.yy.pushsvc.msg.PushNotification;
import com.yy.pushsvc.msg.PushReqReportInfo;
import com.yy.pushsvc.msg.PushReqUploadTypeStates;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.RegCaredApp;
import com.yy.pushsvc.msg.RegCaredAppRes;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.msg.SMTimerEvent;
import com.yy.pushsvc.msg.UnRegPushAppV2Req;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.timertask.PushAppBindTimerTask;
import com.yy.pushsvc.timertask.PushAppUnbindTimerTask;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service state: Push service is connected to Push server
 *
 */
public class StateConnected extends State {
	/**
	 * Tag used only by the android Log calls in the login and device-info branches; all other
	 * branches log through PushLog.
	 */
	private static String TAG = "StateConnected";
    /**
     * Copied into the acknowledgement sent for the next fetch result.
     */
    private int mNotifyStatus;	// record the status when received notification
    /**
     * Wall-clock millis of the last notification, -1 until one arrives; the fetch acknowledgement
     * measures its time cost from this value.
     */
    private long mNotifyTime = -1;
    private NetUtil.ENetworkState mLastNetworkStatus;

    /**
     * Construction only logs; every state change creates a fresh instance, so the notification
     * fields start from their defaults on each connect.
     */
    public StateConnected() {
        PushLog.inst().log("StateConnected push service is connected to the server.");
    }

    /**
     * Single entry point for this state: each event type has its own branch, obj is cast to the
     * payload class of that event, and unknown types fall through to a log line.
     */
    @Override
    public void handleEvent(PushService pushSvc, int eventType, Object obj) {
        if (eventType == EventType.EVENT_PING) {
            // Timeout once two or more pings are still unanswered, e.g. 5 sent and 3 pongs gives 5
            // >= 5 and triggers a reconnect, while 4 sent and 3 pongs sends another ping.
            if (pushSvc.getSendPingTimes() >= (pushSvc.getRecvPongTimes() + 2)) {
                // Short-circuit order matters: startProbingPingInterval is only called when the
                // reconnect limit is not reached. A full linkReconnect is chosen when the limit is
                // hit, probing cannot start, or probing is off and the interval is not yet at its
                // maximum; otherwise only the current link is reconnected.
                if (PushPingMgr.getInstance().maxReconnectTimes()
                		|| !PushPingMgr.getInstance().startProbingPingInterval()
                		|| (!PushPingMgr.getInstance().isProbingPingInterval() 
                				&& !PushPingMgr.getInstance().isCurrentPingIntervalMax())) {
                	PushLog.inst().log("StateConnected.handleEvent ping timeout, try reconnect");
                    pushSvc.linkReconnect();
                } else {
                	PushLog.inst().log("StateConnected.handleEvent ping timeout, try reconnect to current ap");
                    pushSvc.currentLinkReconnect();
                }
            } else {
	            PushLog.inst().log("StateConnected.handleEvent, send ping");
                APPing ping = new APPing();
                pushSvc.getNetworkTransceiver().sendRequest(2, ping.marshall());
                // Counted after the send so the next EVENT_PING compares against it in the timeout
                // check above.
                pushSvc.increaseSendPingTimes();
            }
        } else if (eventType == EventType.EVENT_PONG) {
            APPong pong = (APPong) obj;
            PushPingMgr.getInstance().increasePingSuccTimes();
            pushSvc.increaseRecvPongTimes();
            // Counters reset at 6, so only pongs 1 and 4 of each cycle log both the wall time and
            // the server-adjusted time.
            if (pushSvc.getRecvPongTimes() % 3 == 1) // to avoid to much to log
            	PushLog.inst().log("StateConnected.handleEvent get pong, local wall time=" 
            + PushTimeCalculator.millisToDate(System.currentTimeMillis()) + ", local srv time=" 
        			+ PushTimeCalculator.millisToDate(PushTimeCalculator.getCurrentTimeMillis()));
			else
				PushLog.inst().log("StateConnected.handleEvent get pong");
            // A non-positive server time is ignored, leaving the clock calculator and the stored
            // tables untouched.
            if (pong.mSrvTime > 0) {
            	long timeBefore = PushTimeCalculator.getCurrentTimeMillis(); 
            	// Difference is taken before setCurrentSrvTime updates the calculator, e.g. server
            	// 1,000,005,000 against local 1,000,000,000 gives 5000 ms.
            	long timeDiff = pong.mSrvTime - timeBefore;
                PushTimeCalculator.getInstance().setCurrentSrvTime(pong.mSrvTime);

                // The flag is set before the database updates, so the stored tables are shifted at
                // most once while the flag stays set.
                if (false == pushSvc.getRevisedLocalTime()) {
                    pushSvc.setRevisedLocalTime();
                    PushLog.inst().log("StateConnected.handleEvent revise time of collected states");
                    // Integer division truncates toward zero, e.g. 5000 ms gives 5 seconds, 999 ms
                    // gives 0 and skips the revision, and -2500 ms gives -2.
                    long alignment = timeDiff / 1000;
                    if (0 != alignment) {
                        // Each of the five tables shifts its records from the service start time
                        // on by the same alignment in seconds.
                        pushSvc.getDB().reviseAppNetAccess(pushSvc.getPushSvcStartTimeSecond(), alignment);
                        pushSvc.getDB().reviseAppRunningStatus(pushSvc.getPushSvcStartTimeSecond(), alignment);
						pushSvc.getDB().reviseNetStatusTimeTable(pushSvc.getPushSvcStartTimeSecond(), alignment);
						pushSvc.getDB().revisePushSvcRunningTime(pushSvc.getPushSvcStartTimeSecond(), alignment);
						pushSvc.getDB().reviseTcpStatusTimeTable(pushSvc.getPushSvcStartTimeSecond(), alignment);
                    }
                }

                // Logged only when the server time differed from the local service time.
                if (timeDiff != 0)
                	PushLog.inst().log("StateConnected.handleEvent get pong, after calculated, local svc time=" 
                			+ PushTimeCalculator.millisToDate(PushTimeCalculator.getCurrentTimeMillis()));
            }
            // A non-positive round-trip time is not recorded.
            if (pong.mRTT > 0) {
            	pushSvc.addRTT(pong.mRTT);
            }
            
            long thisSendPingTimes = pushSvc.getSendPingTimes();
            PushLog.inst().log("StateConnected.handleEvent, recv pong times=" + pushSvc.getRecvPongTimes() 
            		+ ", send ping times=" + thisSendPingTimes);
            // Every sixth pong resets both counters, which also clears the unanswered-ping count
            // used by the timeout check, then runs the periodic reports.
            if (pushSvc.getRecvPongTimes() == 6) {
                pushSvc.resetSendPingTimes();
                pushSvc.resetRecvPongTimes();

                // Report message statistics once every 6 pongs.
                Map<Long, Long> statList = pushSvc.getDB().getUnreportedMsgs();

                String token = pushSvc.getTokenID();
                // Stats are sent only when some exist and a token is known; otherwise they stay
                // unreported in the database until a later cycle.
                if ((null != statList) && (statList.size() > 0) && (null != token)) {
                    PushLog.inst().log("StateConnected.handleEvent sending msg stat with size = " + statList.size());
                    PushMsgStat pushMsgStat = new PushMsgStat();
                    pushMsgStat.msgStat.putAll(statList);
                    pushMsgStat.token = token.getBytes();
                    pushSvc.getNetworkTransceiver().sendRequest(17, pushMsgStat.marshall());
                }

                // Second report in the same cycle, also gated on the token.
                Map<String, PushInfoCollector.PushInfoOnceOnly> allInfos = PushInfoCollector.instance().getAllUnreportedInfos();

                if ((null != allInfos) && (allInfos.size() > 0) && token != null) {                	
                    PushReqReportInfo pushReqReportInfo = new PushReqReportInfo();
                    pushReqReportInfo.mAppID = AppPackageUtil.getAppKey(pushSvc);
					pushReqReportInfo.mVersion = CommonHelper.getVersion();
                    pushReqReportInfo.mToken = token.getBytes();

                    if (allInfos != null) {
		                for (Map.Entry<String, PushInfoCollector.PushInfoOnceOnly> entry : allInfos.entrySet()) {
		                	// Only entries with a non-null key and value that are not yet reported
		                	// are copied, each keyed by name with its happen time as a string.
		                	if (entry != null && entry.getKey() != null && entry.getValue() != null
		                			&& entry.getValue().mIsReported == false) {
		                		pushReqReportInfo.mReportInfos.put(entry.getKey(), "" + entry.getValue().mHappenTime);
		                	}
		                }
		                // Every collected info is marked reported once copied, so a later cycle
		                // only picks up infos collected after this point.
		                PushInfoCollector.instance().setAllInfosReported();
                    }

                    // Added to every report, even when no collected info passed the filter above.
                    pushReqReportInfo.mReportInfos.put("SysElapsedTimeBeforeAppStart", 
                    		String.valueOf(pushSvc.getSystemElapsedTimeBeforeAppStart()));
                    pushSvc.getNetworkTransceiver().sendRequest(25, pushReqReportInfo.marshall());
                }
            }
        } else if (eventType == EventType.EVENT_LOGIN_RES) {
            PushLoginRes loginRes = (PushLoginRes) obj;
            
            // Logs the token as text through the error log level; nothing else is done with the
            // login reply in this state.
            Log.e(TAG, "handleEvent: tokenid = " + new String(loginRes.tokenID));
        } else if(eventType == EventType.EVENT_PUSH_DEVICE_INFO_RES) { 
            PushDeviceInfoRes resRes = (PushDeviceInfoRes) obj;
            Log.e(TAG, "handleEvent: rescode = " + resRes.mResCode);
            // The device-info reply is passed to the service with its app id, info map and result
            // code.
            pushSvc.pushDeviceInfoRes(resRes.mAppID, resRes.mMapInfos, resRes.mResCode);
        } else if (eventType == EventType.EVENT_PUSH_MSG_STAT_ACK) {
        	PushLog.inst().log("StateConnected.handleEvent received msg stat ack");
        	PushMsgStatAck statRes = (PushMsgStatAck) obj;
        	
        	// Each acknowledged entry clears the matching message state in the database; a null
        	// map clears nothing but the received messages are still printed.
        	if (null != statRes.msgStat) {
        		Set<Map.Entry<Long, Long>> statResSet = statRes.msgStat.entrySet();
            	PushLog.inst().log("StateConnected.handleEvent msg stat size = " + statResSet.size());
        		for (Map.Entry<Long, Long> entry : statResSet) {
        			PushLog.inst().log("StateConnected.handleEvent key = " + entry.getKey() 
        					+ ", value = " + entry.getValue());
        			pushSvc.getDB().clearMsgState(entry.getKey(), entry.getValue());
        		}
        	}
        	pushSvc.getDB().printReceivedMsgs();
        } else if (eventType == EventType.INTERNAL_EVENT_APP_REGISTER) {
        	InternalRegCaredAppKey eventRegApp = (InternalRegCaredAppKey) obj;
        	// An app key of 0 is never sent, only logged.
        	if (eventRegApp.mAppKey != 0) {
	        	PushLog.inst().log("StateConnected.handleEvent RegCaredApp req.mTicket=" + eventRegApp.mTicket);
	        	RegCaredApp req = new RegCaredApp();
	        	
	        	// A ticket puts the key into the ticket map, otherwise into the plain key list, so
	        	// each request carries the key in exactly one of them.
	        	if (null != eventRegApp.mTicket) {
	        		PushLog.inst().log("StateConnected.handleEvent InternalRegCaredAppKey has ticket");
	        		req.appkeyTicket.put(eventRegApp.mAppKey, eventRegApp.mTicket);
	        	}
	        	else {
	        		PushLog.inst().log("StateConnected.handleEvent InternalRegCaredAppKey has no ticket");
	        		req.appKeys.add(eventRegApp.mAppKey);
	        	}
	        	
	        	pushSvc.getNetworkTransceiver().sendRequest(11, req.marshall());
        	} else {
        		PushLog.inst().log("StateConnected.handleEvent RegCaredApp appkey=0");
        	}
        } else if (eventType == EventType.EVENT_PUSH_NOTIFICATION) {    // someone has something push to me
            PushNotification pushNotification = (PushNotification) obj;
            // Status and time are kept for the acknowledgement built when the fetch result
            // arrives.
            mNotifyStatus = pushNotification.mStatus;
            mNotifyTime = System.currentTimeMillis();
            FetchPushMsg fetchPush = new FetchPushMsg();
            // Asks for the notified count plus a fixed buffer, e.g. 3 notified messages ask for 3
            // plus FETCH_PUSH_MSG_LIMIT_BUFFER.
            fetchPush.maxMsgLimit = pushNotification.msgCount + FetchPushMsg.FETCH_PUSH_MSG_LIMIT_BUFFER;
            // Highest broadcast id stored locally, updated after every fetch result and direct
            // broadcast.
            fetchPush.maxBroadId = PushConfig.getPushConfig().getMaxBroadId(); 
            fetchPush.mGroupID = pushNotification.mGroupID;
            fetchPush.mServContext = pushNotification.mServContext;
            pushSvc.getNetworkTransceiver().sendRequest(8, fetchPush.marshall());
            PushLog.inst().log("StateConnected.handleEvent received notification from push server, " +
            		"we have messages, max-local-broad:" + fetchPush.maxBroadId);
        } else if (eventType == EventType.EVENT_FETCH_PUSH_MSG_RES) {
            FetchPushMsgAck fetchPushAck = new FetchPushMsgAck();
            FetchPushMsgRes fetchRes = (FetchPushMsgRes) obj;
            PushLog.inst().log("StateConnected.handleEvent fetched " + fetchRes.getMsgs().size() 
            		+ " messages from server. max-broad-id=" + fetchRes.maxBroadId);
            
            // The acknowledgement carries the last notification status and the milliseconds from
            // that notification to now, cast to int.
            fetchPushAck.mStatus = mNotifyStatus;
            fetchPushAck.mGroupID = fetchRes.mGroupID;
            fetchPushAck.mTimeCost = (int) (System.currentTimeMillis() - mNotifyTime);
            // Each message is handled first and then its id is added to the acknowledgement, so
            // the ack lists exactly the fetched messages.
            for (PushMessage msg : fetchRes.getMsgs()) {
            	pushSvc.handlePushMessage(msg);
                
                fetchPushAck.addKey(msg.msgID);
            }  
            // The broadcast id is stored only after all fetched messages were handled.
            PushConfig.getPushConfig().setMaxBroadId(fetchRes.maxBroadId);
            pushSvc.getNetworkTransceiver().sendRequest(10, fetchPushAck.marshall());
        } else if (eventType == EventType.EVENT_CHANNEL_STATE) {
            PushChannelState connState = (PushChannelState) obj;
            PushLog.inst().log("StateConnected.handleEvent channel changed state to " + connState.state);
            // States 0 and 3 move to connecting, 2 to broken; any other value keeps this state.
            if (connState.state == 0 || connState.state == 3) {
                pushSvc.setState(new StateConnecting());    // Connecting
            }
            else if (connState.state == 2) {
                pushSvc.setState(new StateConnectionBroken());   // connection broken
            }
        } else if (eventType == EventType.EVENT_REG_CARED_APP_RES) {
        	RegCaredAppRes regCaredAppRes = (RegCaredAppRes) obj;
        	PushLog.inst().log("StateConnected.handleEvent got reg cared app res, rescode = " 
        			+ regCaredAppRes.resCode);
        	// The registration reply is only logged per app key; nothing is stored.
        	if(regCaredAppRes.mAppkeyResauthRes != null){
	        	for (Map.Entry<Integer, Integer> entry : regCaredAppRes.mAppkeyResauthRes.entrySet()) {
	        		PushLog.inst().log("StateConnected.handleEvent RegCaredAppRes auth appKey="
	        				+ entry.getKey() + ", res=" + entry.getValue());
	        	}
        	}
	        if(regCaredAppRes.appKeys != null){
	        	for (Integer appKey : regCaredAppRes.appKeys) {
	        		PushLog.inst().log("StateConnected.handleEvent RegCaredAppRes appKey=" + appKey);
	        	}
	        }
        } else if(eventType == EventType.EVENT_MSG_DIRECT) {
        	PushMsgDirect pushMsgDirect = (PushMsgDirect) obj;
        	int size = pushMsgDirect.msgList.size();
        	PushLog.inst().log("StateConnected.handleEvent received " + size 
            		+ " broadcast messages from server. max-broad-id=" + pushMsgDirect.maxBroadId);
        	// Direct broadcasts are handled like fetched messages but no acknowledgement is sent
        	// back.
        	for(PushMessage msg : pushMsgDirect.msgList) {
        		pushSvc.handlePushMessage(msg);
        	}
        	PushConfig.getPushConfig().setMaxBroadId(pushMsgDirect.maxBroadId);        	
        } else if(eventType == EventType.EVENT_FORCE_OUT) {
        	PushLog.inst().log("StateConnected.handleEvent service is forced out by server.");
            // Connectivity is turned off, a 30 second forced-out timer is scheduled, and only then
            // is the state switched, so the timer event is delivered to StateForcedOut.
            pushSvc.resumeConnectivity(false);
            SMTimerEvent timerEvent = new SMTimerEvent();
            timerEvent.key = SM_TIMER_KEY_FORCEOUT_TIMER;
            scheduleTimer(pushSvc, timerEvent, 30000L);  // will trigger in 30s 
            pushSvc.setState(new StateForcedOut());
        } else if (eventType == EventType.INTERNAL_EVENT_NETWORK_CHANGED) {
            // The payload must be a Boolean; it is unboxed, so a null payload would throw.
            boolean netEnabled = (Boolean) obj;
            pushSvc.resumeConnectivity(netEnabled);
            // An enabled network keeps this state; a disabled one moves to the broken state.
            if (!netEnabled) {
            	PushLog.inst().log("StateConnected.handleEvent We received a system event " +
                    	"indicating the network is disabled.");
                pushSvc.setState(new StateConnectionBroken());
            }
        } else if (eventType == EventType.EVENT_REG_PUSH_APP_V2) {
        	RegPushAppV2Req msg = (RegPushAppV2Req)obj;
			PushLog.inst().log("StateConnected.handleEvent RegPushAppV2Req appid=" + msg.mAppID 
					+ ", account=" + msg.mAccount
					+ ", msg.mAppVer=" + msg.mAppVer
					+ ", msg.mSdkVer=" + msg.mSdkVer
					+ ", msg.mThirdTokenForNonSys=" + (msg.mThirdTokenForNonSys == null ? "null" : new String(msg.mThirdTokenForNonSys))
					+ ", msg.m_uTokenTypeMask=" + msg.m_uTokenTypeMask
					+ ", msg.mToken = " + (msg.mToken == null ? "null" : new String(msg.mToken)));
       		// The bind request is sent as is, and each send is counted in the bind request metric.
       		pushSvc.getNetworkTransceiver().sendRequest(msg);    
       		PushReporter.getInstance().reportReturnCodeToMetrics(
					pushSvc.getUploadAppBindToMetrics(), "AppBindState", "appBindReqCnt");
        } else if(eventType == EventType.EVENT_UNREG_PUSH_APP_V2) {
        	UnRegPushAppV2Req msg = (UnRegPushAppV2Req)obj;
			PushLog.inst().log("StateConnected.handleEvent UnRegPushAppV2Req appid=" + msg.mAppID 
					+ ", account=" + msg.mAccount);
       		pushSvc.getNetworkTransceiver().sendRequest(msg);        
       		PushReporter.getInstance().reportReturnCodeToMetrics(
					pushSvc.getUploadAppUnBindToMetrics(), "AppUnBindState", "appUnBindReqCnt");
        } else if(eventType == EventType.EVENT_REG_PUSH_APP_RES_V2) {
        	PushEvtRegPushAppResV2 msg = (PushEvtRegPushAppResV2)obj;
			PushLog.inst()
					.log("StateConnected.handleEvent PushEvtRegPushAppResV2 appid=" 
							+ msg.mAppID
							+ ", account=" + msg.mAccount + ", rescode=" + msg.mResCode
							+ ", mTokenNonSys from PushService = " 
							+ new String(pushSvc.mTokenNonSys == null ? "null".getBytes() : pushSvc.mTokenNonSys)
							+ ", mThirdPartyPushToken from PushService = " 
							+ new String(pushSvc.mThirdPartyPushToken == null ? "null".getBytes() : pushSvc.mThirdPartyPushToken));
			// Result code 200 means success: the service callback runs, success metrics are sent,
			// the bind timer task is removed and the saved account may be dropped; any other code
			// reports a failure and passes the app id and account to setAppBindValuebyHttp.
			if( msg.mResCode == 200 ) {
				pushSvc.regPushAppRes(msg.mAppID, msg.mAccount, msg.mResCode);
			}
			// 埋点，统计appbind 发送成功的数据
			if (msg.mResCode == 200) {
				PushReporter.getInstance().reportReturnCodeToMetrics(
						pushSvc.getUploadAppBindResToMetrics(), "AppBindState", "appBindResSucCnt");
				PushReporter.getInstance().reportSucEvtToHiido(
								pushSvc.getUploadAppBindResToHiido(),pushSvc.getAccoutFromDB(), "AppBindResEventId", pushSvc.getTokenID());
			} else {
				PushReporter.getInstance().reportReturnCodeToMetrics(
						pushSvc.getUploadAppBindResToMetrics(), "AppBindState", "appBindsResFailCnt");
				PushReporter.getInstance().reportFailEvtToHiido(
								pushSvc.getUploadAppBindResToHiido(), pushSvc.getAccoutFromDB(),  "AppBindResEventId", Integer.toString(msg.mResCode), null, pushSvc.getTokenID());
				pushSvc.setAppBindValuebyHttp(String.valueOf(msg.mAppID), msg.mAccount);
			}
			if( msg.mResCode == 200 ) {
				// success, remove the timer task.
				pushSvc.getTimerWorker().removeThisKindOfTask(PushAppBindTimerTask.class.getName());
				// The saved account is considered only when the database holds it and the push
				// type is not yypush.
				if (pushSvc.getDB().isContainAccountInDB(msg.mAccount) && !CommonHelper.getPushType().equals("yypush") ) {
					
					// On Xiaomi or HUAWEI devices the account is removed only once a third-party
					// token exists; on other devices it needs mTokenNonSys, and without the token
					// the account stays saved.
					if (Build.MANUFACTURER != null && ( Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("HUAWEI") )) {
						if (pushSvc.mThirdPartyPushToken != null) {// 判断是否成功申请到第三方的token
						PushLog.inst().log("StateConnected.handleEvent "
								+ "PushEvtRegPushAppResV2, the phone is xiaomi or huawei, appBind thirdparty token success,"
								+ " remove the saveaccount, account = " + msg.mAccount);
						pushSvc.getDB().removeAccountFromDB(msg.mAccount);
						}else {
						PushLog.inst().log("StateConnected.handleEvent "
								+ "PushEvtRegPushAppResV2, mThirdPartyPushToken == null, mTokenNonSys ！= null.");
						}
					}else {
						if (pushSvc.mTokenNonSys !=null) {//判断是否成功申请到云信token
						PushLog.inst().log("StateConnected.handleEvent "
								+ "PushEvtRegPushAppResV2, the phone is not xiaomi or huawei, appBind thirdparty token success,"
								+ " remove the saveaccount, account = " + msg.mAccount);
						pushSvc.getDB().removeAccountFromDB(msg.mAccount);
						}else {
						PushLog.inst().log("StateConnected.handleEvent "
								+ "PushEvtRegPushAppResV2, the phone is not xiaomi or huawei, mTokenNonSys == null.");
						}
					}
				}
			}	
        } else if(eventType == EventType.EVENT_UNREG_PUSH_APP_RES_V2) {
        	PushEvtUnRegPushAppResV2 msg = (PushEvtUnRegPushAppResV2)obj;
			PushLog.inst().log("StateConnected.handleEvent PushEvtUnRegPushAppResV2 appid=" 
					+ msg.mAppID+ ", account=" + msg.mAccount + ", rescode=" + msg.mResCode);
			// 打点，卸载成功的统计
			
			if ( msg.mResCode == 200 ) {
				PushReporter.getInstance().reportReturnCodeToMetrics(
						pushSvc.getUploadAppUnBindResToMetrics(), "AppUnBindState", "appUnBindResSucCnt");
				PushReporter.getInstance()
						.reportSucEvtToHiido(pushSvc.getUploadAppUnBindResToHiido(),pushSvc.getAccoutFromDB(), "AppUnBindResEventId", pushSvc.getTokenID());
				pushSvc.unregPushAppRes( msg.mAppID, msg.mAccount, msg.mResCode);
				// success, remove the appUnBind timer task.
				pushSvc.getTimerWorker().removeThisKindOfTask(PushAppUnbindTimerTask.class.getName());
			} else {
				PushReporter.getInstance().reportReturnCodeToMetrics(
						pushSvc.getUploadAppUnBindResToMetrics(), "AppUnBindState", "appUnBindsResFailCnt");
				PushReporter.getInstance().reportFailEvtToHiido(
								pushSvc.getUploadAppUnBindResToHiido(), pushSvc.getAccoutFromDB(),  "AppUnBindResEventId", Integer.toString(msg.mResCode), null, pushSvc.getTokenID());
				pushSvc.setAppUnBindValuebyHttp(String.valueOf(msg.mAppID), msg.mAccount);
			}
        } else if(eventType == EventType.EVENT_CTL_INFO) {
        	PushEvtCtlInfo msg = (PushEvtCtlInfo)obj;
			PushLog.inst().log("StateConnected.handleEvent PushEvtCtlInfo ver=" + msg.mCliVersion);
			// Control info is passed to the service with its version and force flag.
			pushSvc.onReceivedCtlMsg(msg.mCliVersion, msg.mCtlInfos, msg.mForce);
        } else if(eventType == EventType.EVENT_PUSH_SET_TAG) {
        	PushSetTagReq msg = (PushSetTagReq)obj;
			PushLog.inst().log("StateConnected.handleEvent PushSetTagReq appid=" + msg.mAppID 
					+ ", ticket=" + (msg.mTicket == null ? "0" : msg.mTicket.length) 
					+ ", tags.size=" + (msg.mTags == null ? "0" : msg.mTags.size()) 
					+ ", append=" + msg.mAppend);
       		// Tag requests are sent unchanged; the log shows only the ticket length and the tag
       		// count, with 0 for null.
       		pushSvc.getNetworkTransceiver().sendRequest(msg); 
        } else if(eventType == EventType.EVENT_PUSH_DEL_TAG) {
        	PushDelTagReq msg = (PushDelTagReq)obj;
			PushLog.inst().log("StateConnected.handleEvent PushDelTagReq appid=" + msg.mAppID 
					+ ", ticket=" + (msg.mTicket == null ? "0" : msg.mTicket.length) 
					+ ", tags.size=" + (msg.mTags == null ? "0" : msg.mTags.size()));
       		pushSvc.getNetworkTransceiver().sendRequest(msg);                
        } else if(eventType == EventType.EVENT_SET_TAG_RES) {
        	PushEvtSetTagRes msg = (PushEvtSetTagRes)obj;
			PushLog.inst().log("StateConnected.handleEvent PushEvtSetTagRes appid=" + msg.mAppID 
					+ ", resCode=" + msg.mResCode);
			// Tag results are handed to the service with the app id and result code, as is the
			// delete result below.
			pushSvc.setTagRes(msg.mAppID, msg.mResCode);
        } else if(eventType == EventType.EVENT_DEL_TAG_RES) {
        	PushEvtDelTagRes msg = (PushEvtDelTagRes)obj;
			PushLog.inst().log("StateConnected.handleEvent UnRegPushAppV2Req appid=" + msg.mAppID 
					+ ", resCode=" + msg.mResCode);
			pushSvc.delTagRes(msg.mAppID, msg.mResCode);      
        } else if (eventType == EventType.EVENT_UPLOAD_PUSH_STATE_RES) {
 			PushLog.inst().log("StateConnected.handleEvent receive upload state res");        	
        	PushEvtUploadTypeStatesRes msg = (PushEvtUploadTypeStatesRes)obj;
 			// The upload reply's key bounds which rows the five state tables drop.
 			pushSvc.getDB().clearAppNetAccessBeforeStart(msg.mKey);
 			pushSvc.getDB().clearAppRunningStatusBeforeStart(msg.mKey);
 			pushSvc.getDB().clearNetStatusTimeTableBeforeStart(msg.mKey);
 			pushSvc.getDB().clearPushSvcRunningTimeBeforeStart(msg.mKey);
 			pushSvc.getDB().clearTcpStatusTimeTableBeforeStart(msg.mKey);
 			
 			// Each table left empty (the check returns 1) is seeded with the current value
 			// spanning now to now, so every table holds at least the present status.
 			long now = PushTimeCalculator.getCurrentTimeSecond(); 
			if (pushSvc.getDB().isAppRunningStatusTableEmpty() == 1) {
				PushLog.inst().log("StateConnected.handleEvent AppRunningStatus empty in db");
	        	int status = AppPackageUtil.getAppRunningStatus(pushSvc);
	        	pushSvc.getDB().addAppRunningStatusToTimeTable(status, now, now);
			}
			
			if (pushSvc.getDB().isNetworkStatusTableEmpty() == 1) {
				PushLog.inst().log("StateConnected.handleEvent NetworkStatus empty in db");
				NetUtil.ENetworkState status = NetUtil.getNetworkState(pushSvc);
	        	pushSvc.getDB().addNetworkStatusToTimeTable(status.ordinal(), now, now);
			}
			
			if (pushSvc.getDB().isPushSvcRunningTimeTableEmpty() == 1) {
				PushLog.inst().log("StateConnected.handleEvent SvcRunningTime empty in db");
				pushSvc.getDB().addPushSvcRunningTime(now, now);
			}
		
			if (pushSvc.getDB().isTcpStatusTableEmpty() == 1) {
				PushLog.inst().log("StateConnected.handleEvent TcpStatus empty in db");
				// TCP status is seeded as true, since this state is only active while the link is
				// up.
				pushSvc.getDB().addTcpStatusToTimetable(true, now, now);
			}

        	// Takes the next pending upload package; null means nothing is left and no request is
        	// sent.
        	PushReqUploadTypeStates pushReqMsg = pushSvc.popTypeStatesToUpload();
        	
        	if (null != pushReqMsg) {
        		PushLog.inst().log("StateConnected.handleEvent, upload pkg size="
        				+ pushReqMsg.containStateSize());
        		pushSvc.getNetworkTransceiver().sendRequest(pushReqMsg);
        	}
			
		} else if (eventType == EventType.EVENT_PUSH_LOGIN_TIMEOUT_COUNT) {
			// 云信的logintoken的响应为超时时，进行埋点数据上抄
			PushReporter.getInstance().reportReturnCodeToMetrics(
					pushSvc.getUploadLoginPushResToMetrics(), "LoginPushState", "LoginPushResTimeOutlCnt");
		
			// A login timeout is reported as a failure for both the login and the token metrics,
			// each with result code 0 sent to Hiido.
			PushReporter.getInstance().reportFailEvtToHiido(
							pushSvc.getUploadLoginPushResToHiido(), pushSvc.getAccoutFromDB(),  "LoginPushResEventId", "0", null, pushSvc.getTokenID());

			PushReporter.getInstance().reportReturnCodeToMetrics(
					pushSvc.getUploadYYTokenResToMetrics(), "YYTokenState", "520");

			PushReporter.getInstance().reportFailEvtToHiido(
					pushSvc.getUploadYYTokenResToHiido(), pushSvc.getAccoutFromDB(),"YyTokenResEventId", "0", null, pushSvc.getTokenID());

						
		} else {
			// Unrecognised events are only logged and leave the state unchanged.
			PushLog.inst().log("StateConnected.handleEvent event type=" + eventType + " is not handled");   		            
        }
	}

    /**
	 * indicate the state
	 * 
	 */
	@Override
	public String getName() {
		// Fixed name of this state.
		return "StateConnected";
	}

    /**
     * Returns null for a null context, an empty package list or any exception; otherwise each
     * package name is followed by a semicolon, e.g. "a.b;c.d;", and the result is an empty string
     * when every package is a system app.
     */
    String getAppList(Context context) {
        if (null == context) {
            return null;
        }

        String applist = null;

        try {
            PushLog.inst().log("StateConnected.getAppList enter");
            PackageManager manager = context.getApplicationContext().getPackageManager();
            List<PackageInfo> appList = manager.getInstalledPackages(0);

            if ((null != appList) && appList.size() > 0) {
                applist = "";
                for (PackageInfo packageInfo : appList) {
                    // Only save user installed app list.
                    if ((packageInfo.applicationInfo.flags &
                            ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // String concatenation in the loop rebuilds the string for each user
                        // package.
                        applist += packageInfo.packageName + ";";
                    }
                }
                PushLog.inst().log("StateConnected.getAppList app list = " + applist);
            }
        } catch (Exception ex) {
            // Any failure, such as a package whose applicationInfo is null, discards the partly
            // built list and returns null.
            PushLog.inst().log("StateConnected.getAppList failed: " + StringUtil.exception2String(ex));
            applist = null;
        }

        return applist;
    }
}
