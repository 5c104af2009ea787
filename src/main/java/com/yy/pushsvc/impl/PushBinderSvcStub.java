/*
 * Serves the push service's binder interface: each IPC call either reads or writes the service's
 * database helper directly, or builds a request object and posts it with
 * sendEventToServiceOnMainThread. The stub keeps no state of its own beyond the service reference;
 * tokens, the token type mask, the push channel and the timer worker all live on that PushService
 * and are read and updated here. appBind and appUnbind mirror each other: they send the request,
 * update the stored account info, then replace any pending bind or unbind retry task with a fresh
 * one for the current call.
 */
package com.yy.pushsvc.impl;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.IPushSvc;
import com.yy.pushsvc.PushConfig;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.msg.UnRegPushAppV2Req;
import com.yy.pushsvc.timertask.PushAppBindTimerTask;
import com.yy.pushsvc.timertask.PushAppUnbindTimerTask;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;

public class PushBinderSvcStub extends IPushSvc.Stub
{
    private static final String TAG = "PushBinderSvcStub";

    public PushBinderSvcStub(PushService service){
        m_service = service;
    }

    public int getVersion() throws RemoteException
    {
        // Returns the service's own version number unchanged; nothing here compares it with a
        // caller's version.
        return m_service.serviceGetVersion();
    }

    public void appRegister(int appkey, byte[] ticket) throws RemoteException
    {
        PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.appRegister appkey="+appkey);

        // The key and ticket are wrapped in one object because sendEventToServiceOnMainThread
        // takes a single object payload.
        InternalRegCaredAppKey regCaredAppKey = new InternalRegCaredAppKey();
        regCaredAppKey.mAppKey = appkey;
        regCaredAppKey.mTicket = ticket;
        // 200: register cared app key
        m_service.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_APP_REGISTER,regCaredAppKey);
    }

    public void appDeregister(int appkey) throws RemoteException
    {
        PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.appDeregister appkey="+appkey);
        // 201: deregister cared app key
        m_service.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_APP_DEREGISTER,new Integer(appkey));
    }

    public void msgReceived(long msgID) throws RemoteException
    {
        // 2: message received
        m_service.mDbHelper.addMsgState(msgID,
                2L);
    }

    public void msgOpened(long msgID) throws RemoteException
    {
        PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.msgOpened msgID="+msgID);
        // 4: message opened
        m_service.mDbHelper.addMsgState(msgID,
                4L);
    }

    /**
     * Builds a registration request from the caller's arguments plus service-held tokens, works
     * out the token type mask and push channel and stores both on the service, then sends the
     * request, persists the account and starts a bind retry task for this app ID and account.
     */
    public void appBind(int mAppID, String mAccount, byte[] mTicket, boolean mMulti,
    		                 String mAppVer, byte[] mThirdTokenForNonSys) throws RemoteException
    {
    	
    	RegPushAppV2Req regPushAppReq = new RegPushAppV2Req();
        regPushAppReq.mAppID = mAppID;
        regPushAppReq.mDeviceID = PushConfig.getPushConfig()
                .getDeviceID();
        regPushAppReq.mAccount = mAccount;
		regPushAppReq.mTicket = mTicket;
		regPushAppReq.mMulti = mMulti;
		regPushAppReq.mAppVer = mAppVer;
		regPushAppReq.mSdkVer = String.valueOf(CommonHelper.getVersion());
		// the ticket is for appBind, set it
		m_service.setTicket(mTicket);
		m_service.setAppVer(mAppVer);
		// When the caller passes no token, the token cached on the service is used first, then the
		// one stored under the database key checked below, which is also cached on the service
		// once read; otherwise the token stays null. A token the caller does pass is used as is,
		// and it fills the service cache only if that cache is empty.
		if(mThirdTokenForNonSys == null){
			if(m_service.mTokenNonSys != null){
				regPushAppReq.mThirdTokenForNonSys = m_service.mTokenNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys == null, mTokenNonSys != null.");
			}else{
				if(m_service.mDbHelper != null && m_service.mDbHelper.hasStrKey("DBKeyThirdPartyUmengToken")){
					// if mTokenNonSys == null, get the umeng token(from 3rd party sdk) if it has already been stored. 
					regPushAppReq.mThirdTokenForNonSys = m_service.mDbHelper.getStrVal(
															   "DBKeyThirdPartyUmengToken").getBytes();
					m_service.mTokenNonSys = regPushAppReq.mThirdTokenForNonSys;
					PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys == null, "
							                 + "mTokenNonSys == null, get the umeng token from db");
				}else{
					// no token stored in DB, keep mTokenNonSys (null)
					regPushAppReq.mThirdTokenForNonSys = m_service.mTokenNonSys;
				}
			}
		}else{
			regPushAppReq.mThirdTokenForNonSys = mThirdTokenForNonSys;
			if(m_service.mTokenNonSys == null){
				m_service.mTokenNonSys = mThirdTokenForNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys != null, "
						               + "mTokenNonSys = "
						               + new String(m_service.mTokenNonSys));
			}
		}
		// A token whose text is the literal "null" is sent as an empty byte array, so that text
		// never goes out as a token value.
		if(regPushAppReq.mThirdTokenForNonSys != null){
			if(new String(regPushAppReq.mThirdTokenForNonSys).equals("null")){
				regPushAppReq.mThirdTokenForNonSys = "".getBytes();
			}
		}
		
		// The mask depends on the manufacturer and on whether the caller passed a token, not on
		// the token resolved above. For example, an unlisted manufacturer with a caller token
		// gives 0 | 4 = 4, and one of the two named manufacturers without a caller token gives 1
		// or 2. If Build.MANUFACTURER is null, no branch matches and the service keeps its
		// previous mask.
		if(Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equals("Xiaomi")
				&& mThirdTokenForNonSys != null){
			// 1:MItoken 
			// 4:UmengToken
			m_service.mTokenTypeMask = 1 | 4;
		}else if(Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equals("HUAWEI")
				&& mThirdTokenForNonSys != null){
			// 2:HWtoken
			// 4:UmengToken
			m_service.mTokenTypeMask = 2 | 4;
		}else if(Build.MANUFACTURER != null
				&& !Build.MANUFACTURER.equals("HUAWEI")
				&& !Build.MANUFACTURER.equals("Xiaomi")
					&& mThirdTokenForNonSys != null){
			// 0:PushToken
			// 4:UmengToken
			m_service.mTokenTypeMask = 0 | 4;
		}else if(Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equals("Xiaomi")
				&& mThirdTokenForNonSys == null){
			// 1:MItoken 
			m_service.mTokenTypeMask = 1;
		}else if(Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equals("HUAWEI")
				&& mThirdTokenForNonSys == null){
			// 2:HWtoken
			m_service.mTokenTypeMask = 2;
		}else if(Build.MANUFACTURER != null
				&& !Build.MANUFACTURER.equals("HUAWEI")
				&& !Build.MANUFACTURER.equals("Xiaomi")
					&& mThirdTokenForNonSys == null){
			// 0:PushToken
			m_service.mTokenTypeMask = 0;
		}
		regPushAppReq.m_uTokenTypeMask = m_service.mTokenTypeMask;
		
		// With no ForceChannel value, the channel comes from the manufacturer alone (1, 2 or 3).
		// With one set, "level-0" forces 0, "level-1" picks 1 or 2 by manufacturer and otherwise
		// 0, "level-2" gives 3 and "level-100" gives 100. Any other value leaves mPushChannel at
		// whatever it held before.
		if(m_service.mDbHelper.getStrVal("ForceChannel") == null){
			// no force channel, judge by manufacturer.
			if(Build.MANUFACTURER != null
					&& Build.MANUFACTURER.equals("Xiaomi")){
				// 1:MItoken 
				m_service.mPushChannel = 1;
			}else if(Build.MANUFACTURER != null
					&& Build.MANUFACTURER.equals("HUAWEI")){
				// 2:HWtoken
				m_service.mPushChannel = 2;
			}else{
				m_service.mPushChannel = 3;
			}
		}else{
			// force channel is set
			if(m_service.mDbHelper.getStrVal("ForceChannel").equals("level-0")){
				// 0: General PushService
				m_service.mPushChannel = 0;
			}else if(m_service.mDbHelper.getStrVal("ForceChannel").equals("level-1")){
				// 1: XiaoMi & 2: HuaWei & 0: PushService
				if(Build.MANUFACTURER != null
						&& Build.MANUFACTURER.equals("Xiaomi")){
					// 1:MItoken 
					m_service.mPushChannel = 1;
				}else if(Build.MANUFACTURER != null
						&& Build.MANUFACTURER.equals("HUAWEI")){
					// 2:HWtoken
					m_service.mPushChannel = 2;
				}else{
					m_service.mPushChannel = 0;
				}
			}else if(m_service.mDbHelper.getStrVal("ForceChannel").equals("level-2")) {
				// 3: the order which the strategy defines
				m_service.mPushChannel = 3;
			}else if(m_service.mDbHelper.getStrVal("ForceChannel").equals("level-100")) {
				m_service.mPushChannel = 100;
			}
		}
		regPushAppReq.mPushChannel = m_service.mPushChannel;
		
		// Byte tokens are printed through a "null" placeholder because new String(byte[]) needs a
		// non-null array.
		PushLog.inst().log("PushBinderSvcStub appBind, acc="+mAccount+
				           ", allowed to use third party push="+CommonHelper.getThirdPartyPush()+
				           ", true push channel = "+regPushAppReq.mPushChannel
				           +", mThirdPartyPushToken = "
				           + new String(m_service.mThirdPartyPushToken == null ? "null".getBytes() : m_service.mThirdPartyPushToken)
				           + ", thirdTokenForNonSys = " +
				            new String(regPushAppReq.mThirdTokenForNonSys == null ? "null".getBytes() : regPushAppReq.mThirdTokenForNonSys));
		
		// The token is loaded from the database only when the service has none cached, and the
		// loaded value is kept on the service, so later binds skip the lookup.
		if(m_service.mThirdPartyPushToken == null){
			if(m_service.mDbHelper != null && 
					m_service.mDbHelper.hasStrKey("DBKeyThirdPartyPushToken")){
				// if mThirdPartyPushToken == null, get the third party token if it has already been stored. 
				m_service.mThirdPartyPushToken = m_service.mDbHelper.getStrVal(
						"DBKeyThirdPartyPushToken").getBytes();
				PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken == null, "
						+ "get the thirdparty token from db, mThirdPartyPushToken = "
						+ new String(m_service.mThirdPartyPushToken == null ? 
						"null".getBytes() : m_service.mThirdPartyPushToken));
			}else{
				PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken == null, "
						+ "db has not save mThirdPartyPushToken");
			}
		}
		if(m_service.mThirdPartyPushToken == null){
			PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken = null");
		}else{
			PushLog.inst().log("PushBinderSvcStub.appBind, "
					+ "mThirdPartyPushToken " + new String(m_service.mThirdPartyPushToken));
		}
    	// The same rule as for the other token applies: a token stored as the text "null" goes out
    	// as empty bytes, while a real null stays null.
    	regPushAppReq.mToken = m_service.mThirdPartyPushToken;
    	if(m_service.mThirdPartyPushToken != null){
    		if(new String(m_service.mThirdPartyPushToken).equals("null")){
    			regPushAppReq.mToken = "".getBytes();
    		}
    	}
    	
    	// Account info is saved from the same request object that was posted, so the stored
    	// account matches what was sent.
    	m_service.sendEventToServiceOnMainThread(regPushAppReq.getType(), regPushAppReq);
    	
    	// save account info to db
    	m_service.mDbHelper.savePushAccountInfoToDB(regPushAppReq);
    	
    	// if timerTaskWorker has PushAppBindTimerTask, remove it.
    	m_service.mTimerWorker.removeThisKindOfTask(PushAppBindTimerTask.class.getName());
    	// if timerTaskWorker has PushAppUnBindTimerTask, remove it.
    	m_service.mTimerWorker.removeThisKindOfTask(PushAppUnbindTimerTask.class.getName());
    	// if has not received appBind response, retry bind periodically
    	PushAppBindTimerTask pushAppBindTask = new PushAppBindTimerTask(PushAppBindTimerTask.INTERVAL, false);
    	// The retry task gets only this call's app ID and account; the ticket and other request
    	// fields are not handed to it.
    	pushAppBindTask.setAppID(mAppID);
    	pushAppBindTask.setAccount(mAccount);
    	m_service.mTimerWorker.addTask(pushAppBindTask);
    }

    /**
     * Builds an unregister request, sends it, clears the stored account info, and replaces any
     * pending retry task with an unbind retry every 60 * 1000 ms, that is one minute.
     */
    public void appUnbind(int mAppID, String mAccount, byte[] mTicket, boolean mMulti) throws RemoteException
    {
    	UnRegPushAppV2Req unregPushAppReq = new UnRegPushAppV2Req();
		unregPushAppReq.mAppID = mAppID;
		unregPushAppReq.mDeviceID = PushConfig.getPushConfig()
                .getDeviceID();
		unregPushAppReq.mAccount = mAccount;
		unregPushAppReq.mTicket = mTicket;
		unregPushAppReq.mMulti = mMulti;
		if(CommonHelper.getThirdPartyPush())
			unregPushAppReq.mPushChannel = CommonHelper.thirdPartyPushType2Channel(CommonHelper.getPushType());
		else
			unregPushAppReq.mPushChannel = 0; // general
		// The channel sent is the one appBind last stored on the service, so it matches the
		// channel the app was bound with.
		unregPushAppReq.mPushChannel = m_service.mPushChannel;
		
		PushLog.inst().log("PushBinderSvcStub appUnbind, acc="+mAccount+
		        ", allowed to use third party push="+CommonHelper.getThirdPartyPush()+
		        ", true push channel="+unregPushAppReq.mPushChannel
		        +", third party token=" + m_service.mThirdPartyPushToken);
		// The token goes out as cached on the service; unlike appBind, there is no database
		// fallback and no replacement of the "null" text.
		unregPushAppReq.mToken = m_service.mThirdPartyPushToken;
		
		m_service.sendEventToServiceOnMainThread(unregPushAppReq.getType(), unregPushAppReq);
		
		// remove account info from db
		m_service.mDbHelper.removePushAccountInfoFromDB();
		
		// if timerTaskWorker has PushAppUnbindTimerTask, remove it.
    	m_service.mTimerWorker.removeThisKindOfTask(PushAppUnbindTimerTask.class.getName());
    	// if timerTaskWorker has PushAppBindTimerTask, remove it.
    	m_service.mTimerWorker.removeThisKindOfTask(PushAppBindTimerTask.class.getName());
		// if has not received appUnbind response, retry unbind every 1 min
    	PushAppUnbindTimerTask pushAppUnbindTask = new PushAppUnbindTimerTask(60*1000, false);
    	pushAppUnbindTask.setAppID(mAppID);
    	pushAppUnbindTask.setAccount(mAccount);
    	m_service.mTimerWorker.addTask(pushAppUnbindTask);
    }

    public void test() throws RemoteException
    {
        Log.e("test", "test!!! PushBinderSvcStub test");
    }
    
	public void reportPushDeviceInfoToPsr(int requestType,byte[] body) {
		PushLog.inst().log("PushBinderSvcStub.reportPushDeviceInfoToPsr");
		// This is the only method that checks the service reference; if the service or its network
		// transceiver is missing, the report is dropped without an error.
		if(m_service != null && m_service.getNetworkTransceiver() != null) {
			m_service.getNetworkTransceiver().sendRequest(requestType, body);
		}
	}

	@Override
	public String getToken() throws RemoteException {
		// Reads the in-memory token field on the service, whereas getYYToken reads the token
		// stored in the database.
		return m_service.tokenID;
	}

	@Override
	public void setTag(List<String> tags, byte[] ticket, boolean bAppend)
			throws RemoteException {
		PushLog.inst().log("PushBinderSvcStub setTag");
		// setTag accepts 1 to 10 tags; each non-null tag must be at most 50 chars with no space
		// byte 0x20 in its default-charset encoding, and the app key from AppPackageUtil must be
		// positive. Any failure is logged and the call returns without sending and without
		// throwing to the caller; for example, ["news", "a b"] stops at "a b".
		if(tags == null || tags.size() == 0 || tags.size() > 10){
			PushLog.inst().log("PushBinderSvcStub setTag invalid tags: "
					+ ( tags == null ? "tags == null" : (tags.size() == 0 ? "no tag in tags" : "tags.size is " + tags.size() + ", it should not be more than 10")));
			return;
		}
		int appID = AppPackageUtil.getAppKey(m_service.mPushService);
		if(appID > 0){
			for(String tag : tags){
				// Null entries skip the checks but are still copied into the request below.
				if(tag != null){
					if(tag.length() > 50){
						PushLog.inst().log("PushBinderSvcStub setTag tag.length=" + tag.length());
						return;
					}
					byte[] tom = tag.getBytes();
					if(tom != null){
						for(byte byt : tom){
							if(byt == 0x20){
								PushLog.inst().log("PushBinderSvcStub setTag space in tag");
								return;
							}
						}
					}
					
				}
			}
			PushSetTagReq setTagReq = new PushSetTagReq();
			setTagReq.mAppID = appID;
			// The list is copied, so later changes to the caller's list do not reach the posted
			// request.
			setTagReq.mTags = new ArrayList<String>(tags);
			setTagReq.mAppend = bAppend;
			setTagReq.mTicket = ticket;
			m_service.sendEventToServiceOnMainThread(setTagReq.getType(), setTagReq);
		}else{
			PushLog.inst().log("PushBinderSvcStub setTag invalid appID" + appID);
		}
	}

	@Override
	public void delTag(List<String> tags, byte[] ticket) throws RemoteException {
		PushLog.inst().log("PushBinderSvcStub delTag");
		// Uses the same limits as setTag (1 to 10 tags, at most 50 chars, no 0x20 byte); keep the
		// two methods in step when changing them.
		if(tags == null || tags.size() == 0 || tags.size() > 10){
			PushLog.inst().log("PushBinderSvcStub delTag invalid tags: "
					+ ( tags == null ? "tags == null" : (tags.size() == 0 ? "no tag in tags" : "tags.size is " + tags.size() + ", it should not be more than 10")));
			return;
		}
		int appID = AppPackageUtil.getAppKey(m_service.mPushService);
		if(appID > 0){
			for(String tag : tags){
				if(tag != null){
					if(tag.length() > 50){
						PushLog.inst().log("PushBinderSvcStub delTag tag.length=" + tag.length());
						return;
					}
					byte[] tom = tag.getBytes();
					if(tom != null){
						for(byte byt : tom){
							if(byt == 0x20){
								PushLog.inst().log("PushBinderSvcStub delTag space in tag");
								return;
							}
						}
					}
					
				}
			}
			PushDelTagReq delTagReq = new PushDelTagReq();
			delTagReq.mAppID = appID;
			delTagReq.mTags = new ArrayList<String>(tags);
			delTagReq.mTicket = ticket;
			m_service.sendEventToServiceOnMainThread(delTagReq.getType(), delTagReq);
		}else{
			PushLog.inst().log("PushBinderSvcStub delTag invalid appID" + appID);
		}
	}

	@Override
	public boolean checkValidMsgId(long msgid) throws RemoteException {
		// With no database helper, every message ID is reported as valid.
		if(m_service.mDbHelper != null){
			if(m_service.mDbHelper.checkMsgValidity(msgid)){
				PushLog.inst().log("PushBinderSvcStub.checkValidMsgId " + msgid + " is valid");
				return true;
			}else{
				PushLog.inst().log("PushBinderSvcStub.checkValidMsgId " + msgid + " is not valid");
				return false;
			}
		}else{
			PushLog.inst().log("PushBinderSvcStub.checkValidMsgId mDBHelper == null"
								+ ", msgid = " + msgid);
			return true;
		}
	}

	@Override
	public void recordMsg(byte[] msgBody, long msgID, boolean isForeground)
			throws RemoteException {
		// Only the ID and body are set on the message before the database helper records it along
		// with the foreground flag.
		if(m_service.mDbHelper != null){
			PushMessage pushMsg = new PushMessage();
			pushMsg.msgID = msgID;
			pushMsg.msgBody = msgBody;
			m_service.mDbHelper.recordMsg(pushMsg, isForeground);
		}else{
			PushLog.inst().log("PushBinderSvcStub.recordMsg mDBHelper == null"
					               + ", msgid = " + msgBody);
		}
	}


	@Override
	public void savePushAccountToPersistence(String accountMsg)
			throws RemoteException {
		if(m_service.mDbHelper != null){
			m_service.mDbHelper.savePushAccountToPersistence(accountMsg);
		}else{
			PushLog.inst().log("PushBinderSvcStub.savePushAccountToPersistence mDBHelper == null");
		}
	}

	@Override
	public String getAccountFromPersistence() throws RemoteException {
		// A missing helper yields an empty string rather than null.
		if(m_service.mDbHelper != null){
			return m_service.mDbHelper.getAccountFromPersistence();
		}else{
			PushLog.inst().log("PushBinderSvcStub.getAccountFromPersistence mDBHelper == null");
			return "";
		}
	}

	@Override
	public boolean removeAccountFromDB(String accountMsg)
			throws RemoteException {
		if(m_service.mDbHelper != null){
			return m_service.mDbHelper.removeAccountFromDB(accountMsg);
		}else{
			PushLog.inst().log("PushBinderSvcStub.removeAccountFromDB mDBHelper == null");
			// Returns false both when the helper reports failure and when there is no helper.
			return false;
		}
	}

	@Override
	public String getYYToken() throws RemoteException {
		if(m_service.mDbHelper != null){
			// Reads the token kept in the database device info; an empty string covers both a
			// missing helper and missing device info.
			PushDBHelper.PushDeviceInfo pushDeviceInfo = m_service.mDbHelper.getPushDeviceInfo();
			if(pushDeviceInfo != null){
				return pushDeviceInfo.mToken;
			}else{
				PushLog.inst().log("PushBinderSvcStub.getYYToken, get token failed");
				return "";
			}
		}else{
			PushLog.inst().log("PushBinderSvcStub.getYYToken mDBHelper == null");
			return "";
		}
	}

	@Override
	public String getAccount() throws RemoteException {
		if(m_service.mDbHelper != null){
			// Reads the bound account stored in the database, which appBind saves and appUnbind
			// removes.
			PushDBHelper.PushAccountInfo acountInfo = m_service.mDbHelper.getPushAccountInfoFromDB();
			if(acountInfo != null){
				return acountInfo.mAccount;
			}else{
				PushLog.inst().log("PushBinderSvcStub.getAccount, get Account failed");
				return "";
			}
		}else{
			PushLog.inst().log("PushBinderSvcStub.getAccount mDBHelper == null");
			return "";
		}
	}

    /**
     * The service every call forwards to; it is set once in the constructor and never reassigned
     * here.
     */
    private PushService m_service;
}
