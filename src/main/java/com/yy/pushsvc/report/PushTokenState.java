/*
 * Singleton that collects third-party push tokens and reports new or changed ones to the push
 * server as a PushDeviceInfoReq. doReportTask starts a timer chain that sends after 10, 20 and 30
 * seconds; its fourth tick only raises check_times to 4, after which each addThridpartToken call
 * sends immediately. Only tokens whose value differs from what finishedReport recorded after a 200
 * response are sent. A 5-second timer reports a timeout to metrics and Hiido unless finishedReport
 * runs first.
 */
package com.yy.pushsvc.report;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.msg.PushDeviceInfoReq;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PushTokenState {
	private static final String TAG = "PushTokenState";
	private static final PushTokenState instance = new PushTokenState(); // 单例
	/**
	 * Set true when a send starts and false by finishedReport, then read by the timeout task 5
	 * seconds later; one static flag serves all requests.
	 */
	private static volatile boolean isReportTokenTimeout = true;
	private ConcurrentHashMap<String, String> m_thridpartTokenMap; // 第三方推送token
	private ConcurrentHashMap<String, String> m_reportedTokenMap; // 上报过的token
	private ConcurrentHashMap<String, String> m_keymap; // 第三方推送类型key值
	private Set<String> m_needSendTypeSet = null; // 第三方推送通道集合
	private volatile boolean is_runing = false;
	/**
	 * Counts ReportTokenTask ticks; it gates immediate sends in addThridpartToken.
	 */
	private volatile int check_times = 0;

	public static PushTokenState getInstance() {
		return instance;
	}

	private PushTokenState() {
		m_thridpartTokenMap = new ConcurrentHashMap<String, String>();
		m_reportedTokenMap = new ConcurrentHashMap<String, String>();
		m_keymap = new ConcurrentHashMap<String, String>();

		m_keymap.put("Xiaomi", "TokenXiaomi");
		m_keymap.put("HUAWEI", "TokenHuawei");
		m_keymap.put("GeTui", "TokenGetui");
		m_keymap.put("Umeng", "TokenYoumeng");
	}

	public void init(Set<String> needSendTypeSet) {
		m_needSendTypeSet = needSendTypeSet;
	}

	public void addThridpartToken(String ObType, String token) {
		// An ObType other than the four mapped names gives a null key, and ConcurrentHashMap.get
		// rejects a null key with a NullPointerException.
		String key = m_keymap.get(ObType);

		String oldToken = m_thridpartTokenMap.get(key);
		if (oldToken != null && oldToken != token) {
			m_thridpartTokenMap.remove(key);
		}

		m_thridpartTokenMap.put(key, token);
		PushLog.inst().log("PushTokenState.addThirdpartToken, tokentype = " + key + "token = " + token);
		// Until the fourth tick, tokens are only stored and go out with the next scheduled send.
		if (check_times > 3) {
			sendMsgToServer();
		}
	}

	public synchronized void doReportTask() {
		// synchronized plus is_runing make only the first call start the chain; later calls do
		// nothing.
		if (is_runing == false) {
			new Timer().schedule(new ReportTokenTask(), 10 * 1000);
			// This always yields true, since the branch runs only when is_runing is false.
			is_runing = (is_runing == false);
		}
	}

	private void ReadFromDBToken() {
	}

	/**
	 * The timeout flag is cleared for any status, but sent tokens are recorded only on 200, so
	 * other statuses leave them to be sent again on the next send.
	 */
	public void finishedReport(Map<String, String> sendmap, final int statusCode) {
		isReportTokenTimeout = false;
		if (statusCode == 200) {
			for (Map.Entry entry : sendmap.entrySet()) {
				PushLog.inst().log("PushTokenState.finishedReport, key = " + (String) entry.getKey());
				m_reportedTokenMap.put((String) entry.getKey(), (String) entry.getValue());
			}
		}
	}

	private void sendMsgToServer() {
		isReportTokenTimeout = true;
		PushDeviceInfoReq pushdeviceinfoReq = new PushDeviceInfoReq();
		Map<String, String> sendmap = new HashMap<String, String>();
		for (Map.Entry entry : m_thridpartTokenMap.entrySet()) {
			// A token is included if it was never reported or its value changed; for example, with
			// TokenXiaomi=a reported and a new value b stored, b is sent.
			String key_reportToken = m_reportedTokenMap.get(entry.getKey()); // 尝试从上报过的map中查找该token
			if (key_reportToken == null || !key_reportToken.equals(entry.getValue())) {
				sendmap.put((String) entry.getKey(), (String) entry.getValue());
			}
		}

		pushdeviceinfoReq.mMapInfos = sendmap;
		pushdeviceinfoReq.mappVer = PushMgr.getInstace().getAppVer();
		PushLog.inst().log("PushTokenState.sendMsgToServer, report deviceinfo to push server, tokensize = " + sendmap.size() + ", appver = " + pushdeviceinfoReq.mappVer);
		// With nothing new, no request, timeout timer or metrics count is produced.
		if (!sendmap.isEmpty()) {
			new Timer().schedule(new ReportTokenTimeoutTask(), 5 * 1000);  //用于判断指标上报超时的任务
			PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceInfoState", "pushDeviceInfoReqCnt");   // 上报发送请求次数到指标
			PushMgr.getInstace().reportPushDeviceInfoToPsr(pushdeviceinfoReq.getType(), pushdeviceinfoReq.marshall());
		}
	}
	
	
	private class ReportTokenTimeoutTask extends TimerTask {
		@Override
		public void run() {
			PushLog.inst().log("PushTokenState.ReportTokenTimeoutTask, isReportTokenTimeout = " + isReportTokenTimeout);
			// True means finishedReport has not run since the last send started.
			if (isReportTokenTimeout) {
				PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceInfoState", "pushDeviceInfoResTimeoutCnt"); // 指标上报超时
				PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), "PushDeviceInfoResEventId", "0", null, PushMgr.getInstace().getYYToken()); // 打点上报超时
			}
		}
	}
	
	
	
	
	private class ReportTokenTask extends TimerTask {
		@Override
		public void run() {
			// Post-increment trace: ticks 1 to 3 see 0, 1 and 2, then send and reschedule; tick 4
			// sees 3, stops the chain and leaves check_times at 4.
			if (check_times++ < 3)
			{
				sendMsgToServer();	
				new Timer().schedule(new ReportTokenTask(), 10 * 1000);
						
			}				
		}
	}
}
