/*
 * Singleton that sends push-state statistics to two sinks: a ReportMertics wrapper keyed by an
 * scode read from the manifest, and a Hiido statistics object configured with the SDK's app key
 * and version. init must run before any report call, because the report methods use statisAPI and
 * reportmetrics as init creates them. The older report methods take an ability flag and report
 * only when it is false; afterwards they set the matching upload flag on the PushService
 * singleton, chosen by the type or event id string. The new* variants report unconditionally and
 * set no flags.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cbu;
import com.yy.hiidostatis.defs.cbx;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushReporter {

	private static final String TAG = "PushReporter";
	private static final PushReporter instance = new PushReporter(); // 单例
	private ApplicationInfo appInfo = null;
	private cbx statisAPI; // 打点上报数据的门面接口
	private ReportMertics reportmetrics;
	/**
	 * Metrics service code; 0 means no usable value was read from the manifest, so
	 * initMetricsWorker skips worker setup and ReportMertics only logs return codes.
	 */
	public int scode = 0;

	public static PushReporter getInstance() {
		return instance;
	}

	private PushReporter() {
	}

	// 初始化
	public synchronized void init(Context context) {
		// Both helpers skip their work when their object already exists, so repeated init calls
		// keep the first configuration.
		initMetricsWorker(context);
		initHiidoSdk(context);
	}

	// 初始化Hiido统计API
	private void initHiidoSdk(Context context) {
		// Hiido is configured only once; the context passed to later calls is ignored.
		if (statisAPI == null) {
			cbu config = new cbu();
			config.qyz(CommonHelper.HIIDO_APP_KEY);
			config.qzb("");
			// The numeric app key from AppPackageUtil is passed as its decimal string.
			config.qzd(Integer.toString(AppPackageUtil.getAppKey(context)));
			config.qzf(CommonHelper.getSdkVersion());
			statisAPI = HiidoSDK.quc().qvq(); 
			statisAPI.qzo(context, config);
			statisAPI.qzz(0);
		}
	}
	
	public void reportRun() {
		statisAPI.qzy(0);
	}

	// metrics初始化
	private void initMetricsWorker(Context context) {
		//先获取指标采集SCODE
		if(scode == 0) {
			// scode is looked up only while still 0, so a manifest without the key causes a fresh
			// lookup on every init.
			setMetricsScodeFromManifest(context);
		}
		
		if (reportmetrics == null) {
			reportmetrics = new ReportMertics();
			// With scode 0 the ReportMertics object exists but gets no worker, so its
			// reportReturnCode only logs.
			if(scode != 0) {
				reportmetrics.initMetricsWorker(context, CommonHelper.HIIDO_APP_KEY, CommonHelper.getSdkVersion());
			}
		}
	}

	// 获取metricsScode
	private void setMetricsScodeFromManifest(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle metaData is null when the manifest has no meta-data; the resulting exception
			// is caught below and scode stays 0.
			if (appInfo.metaData.containsKey("metricsScode")) {
				// Bundle.getInt returns 0 when the value is not an int, which leaves metrics
				// disabled.
				scode = appInfo.metaData.getInt("metricsScode");
				PushLog.inst().log("PushMgr.setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = " + scode);
			} else {

				PushLog.inst().log("PushMgr.setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = " + scode);
			}
		} catch (Exception ex) {
			PushLog.inst().log("AppPackageUtil.getmetricsScode error: " + StringUtil.exception2String(ex));
		}
	}

	// 上报返回码到metrics
	public synchronized void reportReturnCodeToMetrics(boolean ability, String type, String returnCode) {

		// The report and flag updates happen only when ability is false; with true the call does
		// nothing.
		if(!ability) {
			reportmetrics.reportReturnCode(scode, type, 10, returnCode);
			// Each state type has one request-count code, and any other code counts as a result:
			// type AppBindState with code appBindReqCnt sets setUploadAppBindToMetrics, while any
			// other code sets setUploadAppBindResToMetrics. Comparisons are case-sensitive, and
			// unlisted types are reported but set no flag.
			if (type.equals("LoginPushState")) {
				if (returnCode.equals("LoginPushReqCnt")) {
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload loginPushReqCnt to metrics");
					PushService.instance().setUploadLoginPushToMetrics(true);
				} else {					
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload loginPushRes to metrics, state = " + returnCode);
					PushService.instance().setUploadLoginPushResToMetrics(true);
				}
			} else if (type.equals("AppBindState")) {
				if (returnCode.equals("appBindReqCnt")) {
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload appBindReqCnt to metrics");
					PushService.instance().setUploadAppBindToMetrics(true);
				} else {					
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload appBindRes to metrics, state = " + returnCode);
					PushService.instance().setUploadAppBindResToMetrics(true);
				}
			}  else if (type.equals("AppUnBindState")) {
				if (returnCode.equals("appUnBindReqCnt")) {
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload appUnBindReqCnt to metrics");
					PushService.instance().setUploadAppUnBindToMetrics(true);
				} else {					
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload appUnBindRes to metrics, state = " + returnCode);
					PushService.instance().setUploadAppUnBindResToMetrics(true);
				}
			} else if (type.equals("YYTokenState")) {
				if (returnCode.equals("YYTokenReqCnt")) {
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload YYTokenReqCnt to metrics");
					PushService.instance().setUploadYYTokenReqToMetrics(true);
				} else {				
					PushLog.inst().log("PushReporter.reportReturnCodeToMetrics, upload YYTokenRes to metrics, state = " + returnCode);
					PushService.instance().setUploadYYTokenResToMetrics(true);
				}
			} 
		}
	}

	/**
	 * Unconditional variant: it reports and sets no PushService flag.
	 */
	public synchronized void newReportReturnCodeToMetrics(String type, String returnCode) {
		PushLog.inst().log("PushReporter.newReportReturnCodeToMetrics: upload to metrics, code = " + returnCode);
		reportmetrics.reportReturnCode(scode, type, 10, returnCode);
	}
	
	// 处理成功事件上报到Hiido
	public synchronized void reportSucEvtToHiido(boolean ability, long yyuid, String type, String errorCode) {

		if (!ability) {
			// Every success event carries the literal state "200"; the type string also selects
			// which PushService Hiido flag is set below, and unlisted types set none.
			statisAPI.ram(yyuid, type, "200", 0, errorCode);
			if (type.equals("YyTokenResEventId")) {
				PushLog.inst().log("PushReporter.reportSucEvtToHiido, upload yyTokenState success to hiido");
				PushService.instance().setUploadYYTokenResToHiido(true);
			} else if (type.equals("AppBindResEventId")) {						
				PushLog.inst().log("PushReporter.reportSucEvtToHiido, upload appBindState success to hiido");
				PushService.instance().setUploadAppBindResToHiido(true);
			} else if (type.equals("AppUnBindResEventId")) {						
				PushLog.inst().log("PushReporter.reportSucEvtToHiido, upload appUnBindState success to hiido");
				PushService.instance().setUploadAppUnBindResToHiido(true);
			} else if (type.equals("LoginPushResEventId")) {
				PushLog.inst().log("PushReporter.reportSucEvtToHiido, upload loginPushState success to hiido");
				PushService.instance().setUploadLoginPushResToHiido(true);
			}
		}
	}

	public synchronized void newReportSucEvtToHiido(long yyuid, String type, String errorCode) {
		PushLog.inst().log("PushReporter.newReportSucEvtToHiido: upload success to hiido, aid = " + type);
		statisAPI.ram(yyuid, type, "200", 0, errorCode);
	}
	
	// 处理失败事件上报到Hiido
	public synchronized void reportFailEvtToHiido(boolean ability, long yyuid, String eventId, String state, String errorType, String errorCode) {

		if (!ability) {
			// Same flag mapping as reportSucEvtToHiido, but the caller's state string replaces the
			// fixed "200" and is passed twice.
			statisAPI.ran(yyuid, eventId, state , state, errorType, errorCode);
			if (eventId.equals("YyTokenResEventId")) {
				PushLog.inst().log("PushReporter.reportFailEvtToHiido, upload yyTokenState to hiido, state = " + state);			
				PushService.instance().setUploadYYTokenResToHiido(true);
			} else if (eventId.equals("AppBindResEventId")) {						
				PushLog.inst().log("PushReporter.reportFailEvtToHiido, upload appBindState to hiido, state = " + state);
				PushService.instance().setUploadAppBindResToHiido(true);
			} else if (eventId.equals("AppUnBindResEventId")) {						
				PushLog.inst().log("PushReporter.reportFailEvtToHiido, upload appUnBindState to hiido, state = " + state);
				PushService.instance().setUploadAppUnBindResToHiido(true);
			} else if (eventId.equals("LoginPushResEventId")) {					
				PushLog.inst().log("PushReporter.reportFailEvtToHiido, upload loginPushstate to hiido, state = " + state);
				PushService.instance().setUploadLoginPushResToHiido(true);
			}
		}
	}

	/**
	 * Unconditional failure variant; PushTokenState's timeout task calls it with a null errorType.
	 */
	public synchronized void newReportFailEvtToHiido(long yyuid, String eventId, String state, String errorType, String errorCode) {
		PushLog.inst().log("PushReporter.newReportFailEvtToHiido: upload fail to hiido, aid = " + eventId);
		statisAPI.ran(yyuid, eventId, state , state, errorType, errorCode);
	}

}
