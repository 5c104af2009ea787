/*
 * Tracks, per push vendor type, whether a token registration result has arrived, and reports it
 * through PushReporter. addRegisterTokenState records and reports the first result for a type.
 * doStateCheck marks types to watch and starts a timer; 20 seconds later, on the timer thread,
 * checkTimeout reports each marked type that still has no result as a failure with that vendor's
 * timeout code. The two ConcurrentHashMaps are shared between the calling threads and the timer
 * thread.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TokenRegisterState {
	
	private static final String TAG = "TokenRegisterState";
    private static final TokenRegisterState instance = new TokenRegisterState();
    
    /**
     * Maps a vendor type to the event id sent with success and failure reports; a type not listed
     * here yields a null id.
     */
    public HashMap<String, String> type_dic = new HashMap<String, String>();
    /**
     * Maps a vendor type to the return code sent to metrics when its registration times out.
     */
    public HashMap<String, String> timeout_type_dic = new HashMap<String, String>();
    private ConcurrentHashMap<String,Boolean> m_registerTokenMap = new ConcurrentHashMap<String,Boolean>();
    private ConcurrentHashMap<String,Boolean> m_needCheckMode = new ConcurrentHashMap<String,Boolean>();
    /**
     * Delay before checkTimeout runs, in milliseconds: 20000 ms is 20 s.
     */
    private long checktimeLong = 20000;
    
    public static TokenRegisterState getInstance() {
        return instance;
    }
    
    private TokenRegisterState() {
    	
    	type_dic.put("Xiaomi", "XiaomiTokenResEventId");
    	type_dic.put("HUAWEI", "HuaweiTokenResEventId");
    	type_dic.put("Umeng", "UmengTokenResEventId");
    	type_dic.put("GeTui", "GeTuiTokenResEventId");
    	
    	timeout_type_dic.put("Xiaomi", "320");
    	timeout_type_dic.put("HUAWEI", "420");
    	timeout_type_dic.put("Umeng", "220");
    	timeout_type_dic.put("GeTui", "620");
    }
    
    public synchronized void addRegisterTokenState(Context context, String type, Boolean isReportSuc, String results, String message,String thirdpartyCode) {
    	PushLog.inst().log("TokenRegisterState.addRegisterTokenState, type = " + type);
    	// Only the first result for a type is recorded and reported; later calls for the same
    	// type, whether success or failure, are ignored.
    	if (!m_registerTokenMap.containsKey(type)) {
    		m_registerTokenMap.put(type, isReportSuc);
    		if(isReportSuc)
    		{
    			PushReporter.getInstance().newReportSucEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(type),PushMgr.getInstace().getYYToken());
    		}
    		else
    		{
    			PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(type), results, message,PushMgr.getInstace().getYYToken());
    		}
    		PushReporter.getInstance().newReportReturnCodeToMetrics("tokenstate", thirdpartyCode);

    	}
    }
	
	/**
	 * Types stay in m_needCheckMode after a check, so a later call checks them again along with
	 * the new ones.
	 */
	public void doStateCheck(Set<String> types) {
		for (String type : types) {
			m_needCheckMode.put(type, true);
		}
		final Timer nTimer = new Timer();
    	nTimer.schedule(new TimerTask() {

    		@Override
			public void run() {
    			try {
    				checkTimeout();
    			} finally {
    				// Cancelling the one-shot Timer ends its thread even when checkTimeout throws.
    				nTimer.cancel();
    			}
			}
    	}, checktimeLong);
	}
	
	// reports every checked type that has not registered a token yet as timed out
	private void checkTimeout() {
		PushLog.inst().log("TokenRegisterState.checkTimeout m_registerTokenMap.size = " + m_registerTokenMap.size() 
				+ ", m_needCheckMode.size = " + m_needCheckMode.size());
		for(Map.Entry<String, Boolean> entry : m_needCheckMode.entrySet())
		{
		    if (!m_registerTokenMap.containsKey(entry.getKey())) {
					PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(entry.getKey()), "0", null,PushMgr.getInstace().getYYToken());					
					PushReporter.getInstance().newReportReturnCodeToMetrics("tokenstate", timeout_type_dic.get(entry.getKey()));
			}
		}	
	}
}
