/*
 * Holds the shared string keys, metric counter names, result codes and channel numbers used across
 * the push service, together with a few static settings that any caller can read or change: test
 * flag, restart flag, push type, third-party switch, version string and the app-key prefix. The
 * helper methods build action and filter strings by joining a fixed prefix with an app ID or a
 * suffix. getVersion reads the string stored by setVersion and packs it into one integer, falling
 * back to built-in defaults until a version of at least three parts is set.
 * thirdPartyPushType2Channel turns a push type name, such as the value held by setPushType, into
 * one of the channel numbers.
 */
package com.yy.pushsvc;

public class CommonHelper {
	/* Metrics */
	public static final String MetricsUri="tokenstate";
	
	public static final String GeTuiStartActivityUri="GeTuiStartActivityState";
	//get TOKEN
	public static final String YYTokenMetricsUri="YYTokenState";
	public static final String YY_TOKEN_REQ="YYTokenReqCnt";
	/**
	 * Result codes for each token source follow one pattern: the same hundreds digit, with success
	 * ending in 00, failure in 10 and timeout in 20. Here that gives 500, 510 and 520, and the
	 * Umeng, Xiaomi, HUAWEI and GeTui sets below use 2xx, 3xx, 4xx and 6xx.
	 */
	public static final String YY_TOKEN_SUCCESS="500";
	public static final String YY_TOKEN_TIMEOUT="520";
	public static final String YY_TOKEN_FAIL="510";
	
	//http unbind
	public static final String APPUNBIND_REQ_BY_HTTP="appUnBindReqByHttpCnt";
	public static final String APPUNBIND_RES_BY_HTTP_SUCCESS="appUnBindResByHttpSucCnt";
	public static final String APPUNBIND_RES_BY_HTTP_TIMEOUT="appUnBindResByHttpTimeoutCnt";
	public static final String APPUNBIND_RES_BY_HTTP_FAIL="appUnBindsResByHttpFailCnt";
	
	//http bind
	public static final String APPBIND_REQ_BY_HTTP="appBindReqByHttpCnt";
	public static final String APPBIND_RES_BY_HTTP_SUCCESS="appBindResByHttpSucCnt";
	public static final String APPBIND_RES_BY_HTTP_TIMEOUT="appBindResByHttpTimeoutCnt";
	public static final String APPBIND_RES_BY_HTTP_FAIL="appBindsResByHttpFailCnt";

	//get Umeng TOKEN
	public static final String UMENG_TOKEN_SUCCESS="200";
	public static final String UMENG_TOKEN_TIMEOUT="220";
	public static final String UMENG_TOKEN_FAIL="210";
	
	//get XIAOMI TOKEN
	public static final String XIAOMI_TOKEN_SUCCESS="300";
	public static final String XIAOMI_TOKEN_TIMEOUT="320";
	public static final String XIAOMI_TOKEN_FAIL="310";
	
	//get GeTui TOKEN
	public static final String GETUI_TOKEN_SUCCESS="600";
	public static final String GETUI_TOKEN_TIMEOUT="620";
	public static final String GETUI_TOKEN_FAIL="610";
	
	//get HUAWEI TOKEN
	public static final String HUAWEI_TOKEN_SUCCESS="400";
	public static final String HUAWEI_TOKEN_TIMEOUT="420";
	public static final String HUAWEI_TOKEN_FAIL="410";
	
	public static final long MetricsTimeConsumption=10;	
	
	
	//common failure/timeout result codes
	public static final String RES_FAIL="401";	
	public static final String RES_TIMEOUT="0";		
	//bind/unbind
	//appBindReq
	public static final String APPBIND_REQ="appBindReqCnt";
	//appBindRes
	public static final String APPBIND_RES_SUCCESS="appBindResSucCnt";
	public static final String APPBIND_RES_TIMEOUT="appBindResTimeoutCnt";
	public static final String APPBIND_RES_FAIL="appBindsResFailCnt";
	
	//appUnBindReq
   public static final String APPUNBIND_REQ="appUnBindReqCnt";
   //appUnBindRes 
   public static final String APPUNBIND_RES_SUCCESS="appUnBindResSucCnt";
   public static final String APPUNBIND_RES_TIMEOUT="appUnBindResTimeoutCnt";
   public static final String APPUNBIND_RES_FAIL="appUnBindsResFailCnt";
	//appbind/unbind
	public static final String AppBindMetricsUri="AppBindState";
	public static final String AppUnBindMetricsUri="AppUnBindState";
	public static final String AppBindByHttpMetricsUri="AppBindByHttpState";
	public static final String AppUnBindByHttpMetricsUri="AppUnBindByHttpState";
	//get yylogin status
	public static final String LOGIN_PUSHSERVICE_REQ="LoginPushReqCnt";
	public static final String LOGIN_PUSHSERVICE_SUCCESS="LoginPushResSucCnt";
	public static final String LOGIN_PUSHSERVICE_TIMEOUT="LoginPushResTimeOutlCnt";
	public static final String LOGIN_PUSHSERVICE_FAIL="LoginPushResFailCnt";
	//get login push metrics
	public static final String LoginPushMetricsUri="LoginPushState";
	
	
	//the push device info metrics
	public static final String PushDeviceInfoMetricsUri="PushDeviceInfoState";
	public static final String PUSH_DEVICE_INFO_REQ="pushDeviceInfoReqCnt";
	public static final String PUSH_DEVICE_INFO_RES_SUCCESS="pushDeviceInfoResSucCnt";
	public static final String PUSH_DEVICE_INFO_RES_TIMEOUT="pushDeviceInfoResTimeoutCnt";
	public static final String PUSH_DEVICE_INFO_RES_FAIL="pushDeviceInfoResFailCnt";
	/*About the Hiido*/
	public static final String HIIDO_YY_TOKEN_RES_EVENT_ID="YyTokenResEventId";
	public static final String HIIDO_GETUI_TOKEN_RES_EVENT_ID="GeTuiTokenResEventId";
	public static final String HIIDO_XIAOMI_TOKEN_RES_EVENT_ID="XiaomiTokenResEventId";
	public static final String HIIDO_UMENG_TOKEN_RES_EVENT_ID="UmengTokenResEventId";
	public static final String HIIDO_HUAWEI_TOKEN_RES_EVENT_ID="HuaweiTokenResEventId";
	public static final String HIIDO_APPBIND_RES_BY_HTTP_EVENT_ID="AppBindResByHttpEventId";
	public static final String HIIDO_APPUNBIND_RES_BY_HTTP_EVENT_ID="AppUnBindResByHttpEventId";
	public static final String HIIDO_PUSH_DEVICE_INFO_RES_EVENT_ID="PushDeviceInfoResEventId";
	
	public static final String HIIDO_APPBIND_RES_EVENT_ID="AppBindResEventId";
	public static final String HIIDO_APPUNBIND_RES_EVENT_ID="AppUnBindResEventId";
	
	public static final String HIIDO_LOGIN_PUSH_RES__EVENT_ID="LoginPushResEventId";	
	public static final String HIIDO_START_ACTIVITY_EVENT_ID="StartActivityEventId";	
	/**
	 * Not final, so other code can assign the key at run time, and every reader sees whatever
	 * value was assigned last.
	 */
	public static String HIIDO_APP_KEY="YOUR_HIIDO_APP_KEY";
	
	/*Bound key*/
	public static final String YY_PUSH_DEVICE_INFO_RES="PushDeviceInfoRes";
	public static final String YY_PUSH_MAP_INFO="PushMapInfo";
	public static final String YY_PUSH_TYPE="PushType";
	public static final String YY_PUSH_INTENT_TYPE="IntentType";
	public static final String YY_PUSH_TEST_FLAG="TestFlag";
	public static final String YY_PUSH_TEST_NOTIFICATION_PAYLOAD="NotificationPayload";
	
	public static final String YY_PUSH_UNREGISTER_THIRD_PARTY_PUSH="UnregThirdPartyPush";
	public static final String YY_PUSH_UMENG_TOKEN_NOT_FROM_DB="UmengTokenNotFromDb";
	public static final String YY_PUSH_UMENG_TOKEN_FROM_DB="UmengTokenFromDb";
	
	public static final String YY_PUSH_THIRD_PARTY_TOKEN_FROM_DB="ThirdPartyTokenFromDb";
	
	

	 public static final String YY_REAL_TOKEN_TYPE="RealTokenType";
	 public static final String YY_PUSH_KEY_TOKEN_TYPE="TokenType";
	

	/*定制推送*/
	public static final String PUSH_MSG_TYPE="PushMessageType";
	public static final String PUSH_CUSTOM_MSG="PushCustomMessage";	
	
	public static final String PUSH_NOTIFICAION_CMD_ONLY="PushNotificationCmdOnly";
	public static final String PUSH_NOTIFICAION_CMD_OPEN_URL="PushNotificationCmdOpenURL";
	public static final String PUSH_NOTIFICAION_CMD_START_APP="PushNotificationCmdStartApp";
	public static final String PUSH_NOTIFICAION_CMD_START_ACTIVITY="PushNotificationCmdStartActivity";
	public static final String PUSH_NOTIFICAION_MSG_ID="PushNotificationMsgID";	
	public static final String PUSH_NOTIFICAION_CMD_TYPE="PushNotificationCmdType";
	
	public static final String PUSH_NOTIFICAION_ARG_TITLE="PushNotificationArgTitle";
	public static final String PUSH_NOTIFICAION_ARG_TEXT="PushNotificationArgText";
	public static final String PUSH_NOTIFICAION_ARG_URL="PushNotificationArgURL";
	public static final String PUSH_NOTIFICAION_ARG_PKGNAME="PushNotificationArgPkgName";
	public static final String PUSH_NOTIFICAION_ARG_ACTIVITY="PushNotificationArgActivity";
	
	public static final String PUSH_NOTIFICAION_ARG_PAYLOAD="PushNotificationArgPayload";
	public static final String PUSH_NOTIFICAION_ARG_TICKER="PushNotificationArgTicker";
	public static final String PUSH_NOTIFICAION_REAL_INTENT="PushNotificationRealIntent";
	public static final String PUSH_NOTIFICAION_PUSH_SVC_PKG_NAME="PushNotificationPushSvcPkgName";
	
	public static final String PUSH_NOTIFICAION_EXTRA_INTENT="PushNotificationExtraIntent";
	public static final String PUSH_CMD_UPLOAD_LOG="PushCmdUploadLog";
	public static final String PUSH_CMD_UPLOAD_COLLECTION_INFO="PushCmdUploadCollectionInfo";
	
	public static final String PUSH_BROADCAST_TYPE="PushBroadcastType";
	public static final String PUSH_BROADCAST_NOTIFICATION_ARRIVED="NotificationArrived";
	public static final String PUSH_BROADCAST_CLICKED_NOTIFICATION_MSG_ID="ClickedNotificationMsgID";
	public static final String PUSH_BROADCAST_ON_APP_MSG_RECEIVED="AppMsgReceived";
	
	public static final String Start_Activity_Success="StartActivitySuccess";
	
	
	public static final String YY_PUSH_KEY_APPID="AppID";
	public static final String YY_PUSH_KEY_APPKEY="AppKey";
	public static final String YY_PUSH_KEY_TOKEN="token_key_v1";
	
	
	/**
	 * Values returned by thirdPartyPushType2Channel. The mixed channel is 100 rather than the next
	 * number in sequence, and -1 there means no match.
	 */
	public static final int PUSH_CHANNEL_YYPUSH=0; //YY推送
	public static final int PUSH_CHANNEL_XIAOMI=1;//小米推送
	public static final int PUSH_CHANNEL_HUAWEI=2;//华为推送
	public static final int PUSH_CHANNEL_UMENG=3;//友盟推送
	public static final int PUSH_CHANNEL_MIX=100;//混合推送
	
	public static final String YY_PUSH_KEY_ACCOUNT="account";
	public static final String YY_PUSH_KEY_NEWTOKEN="newtoken";
	public static final String YY_PUSH_KEY_UID="uid";

	  //adb shell getprop ro.miui.ui.version.code;
	public static final String KEY_MIUI_VERSION_CODE="ro.miui.ui.version.code";
	public static final String KEY_MIUI_VERSION_NAME="ro.miui.ui.version.name";
	public static final String KEY_MIUI_INTERNAL_STORAGE="ro.miui.internal.storage" ;
	
	/*msg type*/
	public static final String YY_PUSH_KEY_MSGTYPE="MsgType";
	/*PayLoad*/
	public static final String YY_PUSH_KEY_PAYLOAD="payload";
	/*msg id*/
	public static final String YY_PUSH_KEY_MSGID="MsgID";
	
	public static final String YY_PUSH_KEY_UMENG_TOKEN="UmengToken";
	public static final String YY_PUSH_KEY_THIRD_PARTY_TOKEN="ThirdPartyToken";
	
	public final static String DB_KEY_THIRD_PARTY_PUSH_TOKEN="DBKeyThirdPartyPushToken";
	public final static String DB_KEY_THIRD_PARTY_TYPE="DBKeyThirdPartyPushType";
	public final static String DB_KEY_THIRD_PARTY_UMENG_TOKEN="DBKeyThirdPartyUmengToken";
	public final static String DB_KEY_USE_THIRD_PARTY_PUSH_FROM_SRV_CONFIG="DBKeyUseThirdPartyPushFromSrvConfig";
	public final static String DB_KEY_USE_THIRD_PARTY_PUSH_FROM_APP_CONFIG="DBKeyUseThirdPartyPushFromAPPConfig";
	
	public static final String YY_PUSH_KEY_REG_PUSH_APP_RES="RegPushAppRes";
	
	public static final String YY_PUSH_KEY_UNREG_PUSH_APP_RES="UnregPushAppRes";
	public static final String YY_PUSH_KEY_SET_TAG_RES="SetTagRes";
	public static final String YY_PUSH_KEY_DEL_TAG_RES="DelTagRes";
	public static final String YY_PUSH_APP_RECEIVER_LIST="AppReceiverList";
	
	public static final String YY_PUSH_KEY_TICKET="AppTicket";
	public static final String YY_PUSH_STARTER_IDENTIFICATION="StarterIdenfication";
	
	public static final String  YY_PUSH_KEY_LOG_DIR="PushLogDir";
	
	private static final String pushServiceActionPrefix="com.yy.pushsrv.services.PushService.";
	private static final String pushServiceprocessActionPrefix="com.yy.pushsrv.process.";
	private static final String JNIWatcherProcName = "JNIWatcher";
	
	/**
	 * Not final and shared by getAppKeyStringByAppID, getBroadcastFilterStr and getAlarmFilterStr,
	 * so changing it changes all three results together.
	 */
	private static String pushAppKeyPrefix = "com.yy.pushsrv.";
	
	private static boolean mTestFlag = false;
	private static boolean mRestartFlag = true;
	private static String mPushType="yypush";
	private static boolean mUseThirdPartyPush=true;
	/**
	 * These three parts are the defaults getVersion packs when no usable version string is set. A
	 * successful parse overwrites them, so they then hold the last parsed version.
	 */
	private static int mMainVer = 214;
	private static int mSubVer =0;
	private static int mSubVer2 = 3;
	private static String mPushVer=null;

	/**
	 * Appends the decimal app ID to the shared prefix; for example, app ID 1001 gives
	 * "com.yy.pushsrv.1001".
	 */
	public static String getAppKeyStringByAppID(int mAppID){
		return pushAppKeyPrefix + mAppID;
	}
	/**
	 * Builds the string from its own literal rather than from a field, so app ID 7 gives
	 * "com.yy.pushsrv.process.7" whatever the prefix fields hold.
	 */
	public static String getPushServiceProcessAction(int mAppID){
		return "com.yy.pushsrv.process." + mAppID;
	}
	
	/**
	 * With the default prefix this returns "com.yy.pushsrv.receiver.PUSH_MSG.BROADCAST_MSG".
	 */
	public static String getBroadcastFilterStr(){
		return pushAppKeyPrefix + "receiver.PUSH_MSG.BROADCAST_MSG";
	}
	/**
	 * With the default prefix this returns "com.yy.pushsrv.PUSH_ALARM".
	 */
	public static String getAlarmFilterStr(){
		return pushAppKeyPrefix+"PUSH_ALARM";
	}
	
	/**
	 * For app ID 1001 this returns "com.yy.pushsrv.services.PushService.1001".
	 */
	public static String getPushServiceAction(int mAppID)
	{	
		return pushServiceActionPrefix+mAppID;
	}
	
	public static String getWakeUpBroadcastAction()
	{   
		return "com.yy.pushsvc.WakeUpBroadcast";
	}
	
	public static String getJNIWatcherName()
	{   
		return JNIWatcherProcName;
	}
	
	public static void setTestFlag(boolean mFlag){
		mTestFlag = mFlag;
	}
	public static boolean getTestFlag(){
		return mTestFlag;
	}
	
	public static String getPushIdentification(){
		return "YYPushService";
	}
	
	public static String getCrashAppid(){
		return "yy-pushsdk-and";
	}
	
	/**
	 * Stores the raw string only. Parsing waits until getVersion is called, and getSdkVersion
	 * hands back this same string unparsed.
	 */
	public static void setVersion(String mVer){
		mPushVer=mVer;
	}
	
	/**
	 * Packs main, sub and sub2 as main*1,000,000 + sub*1,000 + sub2; the defaults 214, 0 and 3
	 * give 214000003, and "3.5.12" gives 3005012. A value of 1000 or more in a lower part carries
	 * into the part above it, and a main part above 2147 goes past the int range.
	 */
	public static int getVersion(){
		if(mPushVer != null)
		{
			// Splits on dot, hyphen or underscore, so "2.1.0-beta" gives four parts and only the
			// first three are read.
			String [] verArr = mPushVer.split("\\.|-|_");
			
			// A string with fewer than three parts, such as "2.1", returns the stored parts
			// unchanged instead of parsing.
			if(verArr.length < 3) 
			{
				return mMainVer *1000*1000 + mSubVer*1000 + mSubVer2;
			}
			
			// Each part must be a plain integer or Integer.valueOf throws NumberFormatException.
			// For "2.x.0", mMainVer becomes 2 before the throw and keeps that value afterwards.
			// The parsed parts are written back to the static fields, so a later setVersion(null)
			// still yields this version.
			mMainVer = Integer.valueOf(verArr[0]);
			mSubVer = Integer.valueOf(verArr[1]);
			mSubVer2 = Integer.valueOf(verArr[2]);
		}	
		
		return mMainVer *1000*1000 + mSubVer*1000 + mSubVer2;
	}
	
	public static String getSdkVersion() {
		return mPushVer;
	}
	
	public static String getJNILogName() {
		return "push_jni_log";
	}
	
	/**
	 * The flag starts as true until a caller sets it.
	 */
	public static void setRestartFlag(boolean mRestartFlag) {
		CommonHelper.mRestartFlag = mRestartFlag;
	}
	
	public static boolean getRestartFlag(){
		return mRestartFlag;
	}
    
	/**
	 * Defaults to "yypush", which thirdPartyPushType2Channel maps to PUSH_CHANNEL_YYPUSH.
	 */
	public static void setPushType(String mPushType) {
		CommonHelper.mPushType = mPushType;
	}
	public static String getPushType(){
		return CommonHelper.mPushType ;
	}
	
	/**
	 * Starts as true, so third-party push counts as enabled until a caller turns it off.
	 */
	public static void setThirdPartyPush(boolean mUseThirdPartyPush) {
		CommonHelper.mUseThirdPartyPush = mUseThirdPartyPush;
	}
	public static boolean getThirdPartyPush(){
		return CommonHelper.mUseThirdPartyPush ;
	}
	
	public static String getPushMgrTokenReceiverAction(){
		return "PushMgrTokenReceiverAction";
	}
	
	public static String getMsgFromSvcReceiverAction(){
		return "PushMgrGetMsgFromSvcReceiverAction";
	}
	
	/**
	 * Matching is exact and case-sensitive: "Xiaomi" gives 1 but "xiaomi" gives -1. A null or
	 * unknown name also gives -1, so callers must handle -1 as no channel.
	 */
	public static int thirdPartyPushType2Channel(String pushType){
		int channel = -1;
		if(pushType != null){
			if(pushType.equals("Xiaomi"))
				channel = PUSH_CHANNEL_XIAOMI;
			else if(pushType.equals("yypush"))
				channel = PUSH_CHANNEL_YYPUSH;
			else if(pushType.equals("HUAWEI"))
				channel = PUSH_CHANNEL_HUAWEI;
			else if(pushType.equals("Umeng"))
				channel = PUSH_CHANNEL_UMENG;
			else if(pushType.equals("Mix"))
				channel = PUSH_CHANNEL_MIX;
		}
		return channel;
	}
}
