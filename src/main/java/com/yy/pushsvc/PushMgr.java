/*
 * Runs the app side of a push service. It reads settings from the manifest metadata and picks a
 * vendor token source, or the Umeng and GeTui sources, by device manufacturer. It then starts and
 * binds PushService and forwards account, tag and message calls through the IPushSvc binder. Setup
 * runs as init, then an optional wait for a token, then initYYPush, doStartService and
 * doBindService, and finally onServiceConnected, which fills mRemoteService. A token reaches
 * initYYPush through a Handler message or through one-shot timers, and mInit stops the chain from
 * running twice.
 */
package com.yy.pushsvc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;

import com.huawei.android.pushagent.api.PushManager;
import com.taobao.accs.ChannelService;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.impl.KeepAliveActivity;
import com.yy.pushsvc.receiver.ThirdpartyPushTokenReceiver;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.PushTokenState;
import com.yy.pushsvc.report.ReportToServerByHttp;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.services.GeTuiService;
import com.yy.pushsvc.services.PushGTIntentService;
import com.yy.pushsvc.thirdparty.PushUmengNotificationHandler;
import com.yy.pushsvc.thirdparty.PushUmengPushReceiver;
import com.yy.pushsvc.thirdparty.PushUmengRegisterCallBack;
import com.yy.pushsvc.util.AppInfo;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class PushMgr {

    private static String TAG = "PushMgr";
    private static final int HANDLER_TYPE_THIRD_PARTY_TOKEN = 1;

    /**
     * Target local time of day (20:10) for the daily job that init schedules;
     * calculateSchedulerDelay returns the minutes from now until the next occurrence of this time.
     */
    private static int schedulerHour = 20;
    private static int schedulerMinute = 10;

    /**
     * Single shared instance. mPushMgrHandler uses the no-argument Handler constructor, so it
     * binds to the Looper of the thread that first calls getInstace, and that thread needs a
     * Looper.
     */
    static PushMgr mIntance = null;

    private boolean mLoadLibrary = false;

    /**
     * Binder proxy to PushService, set in onServiceConnected and cleared in onServiceDisconnected;
     * volatile because timer threads and the caller's thread both read it, and every forwarding
     * method checks it for null first.
     */
    private volatile IPushSvc mRemoteService;
    /**
     * Read from the "appKey" metadata by getAppKey; stays 0 when the key or the metadata is
     * missing, and doStartService then leaves out the AppID extra.
     */
    private int mAppKey = 0;
    public long mMaxBroadId = 0;
    /**
     * Registration ticket built in initYYPush from "PushRegUniTicket", an empty array when that
     * metadata is absent; sent as the AppTicket extra and in appRegister.
     */
    private byte[] mTicket = null;
    /**
     * Account ticket first built in initYYPush from "PushAuthUniTicket", then replaced whenever a
     * bind or unbind overload receives a non-null ticket; sent with every bind, unbind and tag
     * call.
     */
    private byte[] mAccountTicket = null;
    /**
     * Active token source: "yypush" until registerThirdPartyPush switches it to "Xiaomi" or
     * "HUAWEI". doStartService sends ThirdPartyToken only when this is not "yypush", and
     * UmengToken only for "Umeng" or "Mix".
     */
    public String mPushType = "yypush";

    /**
     * Wait in milliseconds before the token-check timers fire; values below 5000 are raised to
     * 5000 where it is read, so 3000 still waits 5000 ms while 8000 waits 8000 ms.
     */
    private long mThirdPartyPushRegisterTimeout = 5000;

    /**
     * Both must be non-null, together with mUseXiaomiPush, for a Xiaomi device to take the Xiaomi
     * path in init, registerThirdPartyPush and appBind; set them before init.
     */
    public volatile String mXiaomiAppID = null;
    public volatile String mXiaomiAppKey = null;
    
    private String mAppVer = "";
    /**
     * Umeng registration token; null means it has not arrived yet, which is what
     * checkUmengPushInitFinishedLater, checkUmengToken and registerThirdPartyPush test.
     * getNewToken reports it with an "upush:" prefix.
     */
    public volatile byte[] mThirdTokenForNonSys = null;
    /**
     * Vendor push token, filled by the Handler from the string posted through
     * sendThirdPartyPushToken2PushMgr. While it is null, checkThirdPartyPushInitFinishedLater does
     * not call initYYPush, and appBind keeps the persisted account in step.
     */
    public volatile byte[] mThirdPartyToken = null;
    /**
     * Checked first by getNewToken; when non-null it wins over the Umeng token.
     */
    public byte[]mThirdPartyNewToken=null;

    /**
     * Receiver components handed to PushService as the AppReceiverList extra, only when non-empty;
     * entries added after doStartService has run reach the service only on a later start, such as
     * resumePush or a reconnect.
     */
    private ArrayList<ComponentName> mAppReceiverList = new ArrayList<ComponentName>();

    /**
     * Opt-out flags for vendor push, cleared by doNotUseXiaomiPush and doNotUseHuaweiPush; init,
     * registerThirdPartyPush and appBind read them, so they must be changed before init to affect
     * the token source.
     */
    public boolean mUseXiaomiPush = true;
    public boolean mUseHuaweiPush = true;
    public boolean mRegisterUmeng = false;

	/**
	 * @hide
	 */
	public boolean isForground = false;
    
    /**
     * Job id for the JobScheduler job; init uses it with post-increment, so the first scheduled
     * job gets id 0.
     */
    private int mJobId = 0;
    
    //初始化Message Push
    private boolean is_init_umeng = false;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static PushMgr getInstace() {
        if (null == mIntance) {
            mIntance = new PushMgr();
        }
        return mIntance;
    }

	/**
	 * @hide
	 */
    private PushMgrHandler mPushMgrHandler = new PushMgrHandler();

    /**
     * Runs on the Looper the Handler was created on and turns a posted vendor token into
     * mThirdPartyToken before starting the service chain with initYYPush; initYYPush's own mInit
     * check makes a repeated token message return early.
     */
    private class PushMgrHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg == null) {
                PushLog.inst().log(
                        "PushMgr PushMgrHandler.handleMessage msg is null");
                return;
            }

            switch (msg.what) {
                case HANDLER_TYPE_THIRD_PARTY_TOKEN: {
                    // A null token sent through sendThirdPartyPushToken2PushMgr arrives here as a
                    // null obj and is dropped, so initialization keeps waiting for the timer path.
                    if (msg.obj == null) {
                        PushLog.inst().log(
                                "PushMgr PushMgrHandler.handleMessage msg.obj is null");
                        return;
                    }
                    String str = (String) msg.obj;
                    if (str != null) {
                        // Stored as bytes in the platform default charset; doStartService passes
                        // this form as the ThirdPartyToken extra.
                        mThirdPartyToken = str.getBytes();
                        if (mThirdPartyToken == null) {
                            PushLog.inst().log(
                                    "PushMgr PushMgrHandler.handleMessage token is " +
                                            str + ", but mThirdPartyToken is null");
                        } else {
                            PushLog.inst().log(
                                    "PushMgr PushMgrHandler.handleMessage token is " +
                                            str);
                        }
                        // With a token present, start and bind PushService now instead of waiting
                        // for the timer in checkThirdPartyPushInitFinishedLater.
                        initYYPush();
                    } else {
                        PushLog.inst().log("PushMgr PushMgrHandler.handleMessage token is null");
                    }
                }
                break;

                default:
                    PushLog.inst().log(
                            "PushMgr PushMgrHandler.handleMessage invalid msg type=" +
                                    msg.what);
                    break;
            }
        }
    }

	/**
	 * @hide
	 */
    private void sendMsg2PushMgrInMainThread(int what,Object obj) {
        // Posting to mPushMgrHandler moves the token handling onto the Handler's Looper thread,
        // whatever thread the vendor callback used.
        Message msg = mPushMgrHandler.obtainMessage();
        msg.what = what;
        msg.obj=obj;
        mPushMgrHandler.sendMessage(msg);
    }

	/**
	 * @hide
	 */
    public void sendThirdPartyPushToken2PushMgr(String token) {
        // Entry point for vendor token receivers; the log records only whether a token exists, not
        // its value.
        PushLog.inst().log(
                "PushMgr.sendThirdPartyPushToken2PushMgr token is " +
                        ((null == token) ? "null" : "not null"));
        sendMsg2PushMgrInMainThread(HANDLER_TYPE_THIRD_PARTY_TOKEN,token);
    }

    /**
     * 返回当前进程是否为应用主进程
     */
    private boolean shouldInit(Context context) {
        // Returns true only when the running-process list holds the current pid under a process
        // name equal to the package name, that is, the app's default process; any failure reading
        // the list yields false.
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }

                if (info.pid != myPid && mainProcessName.equals(info.processName)) {
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.shouldInit error: " +  StringUtil.exception2String(e));
            return false;
        }
        return false;
    }

	/**
	 * @hide
	 */
    public void setLoadLibrary(){
        mLoadLibrary = true;
    }

	/**
	 * @hide
	 */
    public boolean getLoadLibrary() {
        return mLoadLibrary;
    }

	/**
	 * 启动推送服务
	 */
    public void start(Context c) {
        // Shorter start path that skips init: it keeps the given context, reads the app key and
        // starts PushService without binding. Because it sets mInit, a later init or initYYPush
        // returns early, so neither of them binds afterwards.
        if (false == mInit) {
            mContext = c;
            mAppKey = getAppKey();
            doStartService(mAppKey);
            mInit = true;
        }
    }

	private String mPushLogDir = null;
	/**
	 * @hide
	 */
    public void setPushLogDir(String szPushLogDir) {
    	// Ignores null. The directory is kept for init, which passes it to PushLog and puts it
    	// into the service Intents as the PushLogDir extra, so it must be set before init.
    	if(null != szPushLogDir){
	    	mPushLogDir = szPushLogDir;
			PushLog.inst().setupLogDir(szPushLogDir);
    	}
    }

	/**
	 * @hide
	 */
    public void setLogPathToFile( String PushLogPath )
    {
    	// Overwrites the config file path given by PushFileHelper with the log path (null becomes
    	// an empty string), then stores the path in AppInfo. PushFileHelper must be initialized
    	// first, as init does before calling this; failures are only logged to logcat.
    	try{
	    	String szPushLogConfPath = PushFileHelper.instance().getPushLogConfigFilePath();
	    	File f = new File( szPushLogConfPath );
	    	if( null == PushLogPath ){
	    		PushLogPath = "";
	    	}
	    	FileWriter fw = new FileWriter(f);
	    	try {
	    		fw.write(PushLogPath);
	    	} finally {
	    		fw.close();
	    	}
    	
	    	AppInfo.instance().setLogPath(PushLogPath);
		}catch(Exception e){
	        android.util.Log.e("PushLog", e.getMessage()+"");
		}
    }

	/**
	 * @hide
	 */
    public void init(Context c){
        // Same as init(c, false): no vendor push, so initYYPush runs right after setup.
        init(c, false);
    }

    public static boolean inPushServiceProcess(Context c){
        // True when this process hosts PushService, found by comparing the current pid with the
        // pid AppPackageUtil reports for that service.
        int nPid = android.os.Process.myPid();
        int nSvcPid = AppPackageUtil.getServicePID(c,PushService.class.getName());
        return (nPid == nSvcPid);
    }

    public static boolean isChannelServiceProcess(Context c){
        // Same pid comparison for ChannelService; RegisterUmengSdk uses it to skip PushReporter
        // setup in that process.
        int nPid = android.os.Process.myPid();
        int nSvcPid = AppPackageUtil.getServicePID(c, ChannelService.class.getName());
        return (nPid == nSvcPid);
    }

    public void setTestFlag(){
	    CommonHelper.setTestFlag(true);
	}

	/**
	 * @hide
	 */
    private byte[] getHexTicket( byte[] ticket ){
    	// Normalizes a ticket: null stays null, a ticket of up to 40 bytes is kept as is, and a
    	// longer one goes through StringUtil.hexStringConvert; callers turn a null result into an
    	// empty array.
    	byte[] retbt = ticket;
        if( ticket != null && ticket.length > 40 ){
        	retbt = StringUtil.hexStringConvert(ticket);
		} else if (ticket == null) {
        	retbt = null;
        }
        return retbt;
    }

    /**
     * Arms a one-shot timer for the Xiaomi and Huawei paths. When it fires with network available,
     * it calls initYYPush if the vendor token came in. If not, it only re-registers Umeng when
     * needed and broadcasts the token-receiver action, leaving initialization to a later token.
     * With no network it re-arms itself.
     */
    private void checkThirdPartyPushInitFinishedLater(){
        if (mInit == true) {
            PushLog.inst().log(
                    "PushMgr.checkThirdPartyPushInitFinishedLater already init");
            return;
        }
        // Each call makes a new Timer; the task cancels it first thing, so its thread ends after
        // this single run.
        final Timer timer = new Timer();
        TimerTask taskDeal = new TimerTask() {
            @Override
            public void run() {
                try{
                    Thread.currentThread().setName("YY_Push_ChkPush");
                    timer.cancel();
                    // The Handler may already have run initYYPush while this timer waited; then
                    // only a missing Umeng token is logged.
                    if (mInit) {
                        if( mThirdTokenForNonSys == null ){
                            PushLog.inst().log(
                                    "PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout!");
                        }
                        PushLog.inst().log(
                                "PushMgr.checkThirdPartyPushInitFinishedLater in run already init");
                        return;
                    }else{
                        if(NetUtil.isNetworkAvailable(mContext))
                        {
                            if (mThirdPartyToken == null) {
                                PushLog.inst().log(
                                        "PushMgr.checkThirdPartyPushInitFinishedLater in run, " +
                                                "get thirdparty token timeout!");
                                if( mThirdTokenForNonSys == null ){
	                                PushAgent mPushAgent = PushAgent.getInstance(mContext);
	                                mPushAgent.register(new PushUmengRegisterCallBack());
                                }

                               // The broadcast is limited to this app's package; init registers
                               // mThirdPartyPushTokenReceiver for this action when vendor push is
                               // used.
                               Intent intent = 
                                       new Intent(CommonHelper.getPushMgrTokenReceiverAction());
                               intent.setPackage(mContext.getPackageName());
                               mContext.sendBroadcast(intent);

                            } 
                            else
                            {
                                if( mThirdTokenForNonSys == null )
                                {
                                    PushLog.inst().log(
                                            "PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout, call the RegisterUmengSdk again!");
                                    PushAgent mPushAgent = PushAgent.getInstance(mContext);
                                    mPushAgent.register(new PushUmengRegisterCallBack());
                                }
                                PushLog.inst().log(
                                        "PushMgr.checkThirdPartyPushInitFinishedLater in run, get thirdparty and umeng token success, begin initYYPush!");
                                // Reached only when the vendor token exists; a missing Umeng token
                                // does not hold back initialization, and its re-registration just
                                // runs alongside.
                                initYYPush();
                            } 
                        }
                        else
                        {
                            PushLog.inst().log(
                                    "PushMgr.checkThirdPartyPushInitFinishedLater in run, net is disable, check later");

                            // No network: schedule another full wait, which gives a retry every
                            // timeout interval (5000 ms by default) until the network returns or
                            // mInit is set.
                            checkThirdPartyPushInitFinishedLater();
                        }
                    }
                }catch(Exception e){
                    PushLog.inst().log(
                            "PushMgr.checkThirdPartyPushInitFinishedLater in run, error: " +
                                    StringUtil.exception2String(e));
                }
            }
        };

        // timeout = max(5000, mThirdPartyPushRegisterTimeout); for example, a configured 2000
        // gives 5000 and 12000 gives 12000.
        long timeout = 5000;
        if (mThirdPartyPushRegisterTimeout > timeout)
        {
            timeout = mThirdPartyPushRegisterTimeout;
        }
        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater register timeout=" + timeout);
        timer.schedule(taskDeal, timeout);
    }

    //Umeng回调是否延迟
    private void checkUmengPushInitFinishedLater(){
        // Timer for devices without vendor push. After the wait, with network available, it
        // re-registers Umeng and starts checkUmengToken polling if the Umeng token is still
        // missing. It calls initYYPush either way, so the service starts even without that token.
        // With no network it re-arms itself.
        if (mInit == true) {
            PushLog.inst().log(
                    "PushMgr.checkUmengPushInitFinishedLater already init");
            return;
        }
        final Timer timer = new Timer();
        TimerTask taskDeal = new TimerTask() {
            @Override
            public void run() {
                try{
                    Thread.currentThread().setName("YY_Push_ChkuPush");
                    timer.cancel();
                    if (mInit) {
                        PushLog.inst().log(
                                "PushMgr.checkUmengPushInitFinishedLater in run already init");
                        return;
                    }
                    else
                    {
                        if(NetUtil.isNetworkAvailable(mContext))
                        {
                            // Logs the token text, or the word null when the token is absent.
                            PushLog.inst().log(
                                    "PushMgr.checkUmengPushInitFinishedLater in run, mThirdTokenForNonSys = " + new String( mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys ) );
                            if (mThirdTokenForNonSys == null)
                            {
                                PushLog.inst().log(
                                        "PushMgr.checkUmengPushInitFinishedLater in run, get umeng token timeout, begin to RegisterUmengSdk again!");
                                PushAgent mPushAgent = PushAgent.getInstance(mContext);
                                mPushAgent.register(new PushUmengRegisterCallBack());
                                // Keeps retrying registration in the background while initYYPush,
                                // on the next line, starts the service.
                                checkUmengToken();
                            }
                            
                            initYYPush();
                        }
                        else
                        {
                            PushLog.inst().log(
                                    "PushMgr.checkUmengPushInitFinishedLater in run, net is disable, check later");

                            checkUmengPushInitFinishedLater();
                        }
                    }
                }catch(Exception e){
                    PushLog.inst().log(
                            "PushMgr.checkUmengPushInitFinishedLater in run, error: " +
                                    StringUtil.exception2String(e));
                }
            }
        };

        long timeout = 5000;
        if (mThirdPartyPushRegisterTimeout > timeout)
        {
            timeout = mThirdPartyPushRegisterTimeout;
        }
        PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater register timeout=" + timeout);
        timer.schedule(taskDeal, timeout);
    }

    /**
     * Polls for the Umeng token: every timeout interval it re-registers with PushAgent and
     * schedules itself again while mThirdTokenForNonSys is null, and it stops once the token is
     * set. Each round uses a new Timer that cancels itself after one run.
     */
    private void checkUmengToken()
    {
        long timeout = 5000;
        if (mThirdPartyPushRegisterTimeout > timeout)
        {
            timeout = mThirdPartyPushRegisterTimeout;
        }
        final Timer timer = new Timer();
        final TimerTask taskDeal = new TimerTask() {
            @Override
            public void run() {
                Thread.currentThread().setName("YY_Push_UToken");
                timer.cancel();
                if( mThirdTokenForNonSys == null ){
                    PushAgent mPushAgent = PushAgent.getInstance(mContext);
                    mPushAgent.register(new PushUmengRegisterCallBack());
                    checkUmengToken();
                }else{
                    PushLog.inst().log( "PushMgr.checkUmengToken, umengtoken is not null");
                }
            }
        };
        timer.schedule(taskDeal, timeout);
    }
    
    /**
     * Sets the wait used by the three timers; it is read each time a timer is armed, and values
     * below 5000 ms are treated as 5000.
     */
    public void setThirdPartyPushRegisterTimeout(long timeout)
    {
        mThirdPartyPushRegisterTimeout = timeout;
    }

    /**
     * Chooses the token source by Build.MANUFACTURER and tells init whether to wait: true means a
     * timer or a token message will call initYYPush later, false means init calls it now. Xiaomi
     * (with id, key and flag) and HUAWEI (with flag) request a vendor token and return true. Other
     * devices return true only while the Umeng token is missing. A null context or manufacturer
     * returns false.
     */
    private boolean registerThirdPartyPush(){
    	boolean bRet = false;
        if(mContext == null)
        {
            PushLog.inst().log("PushMgr.registerThirdPartyPush context is null");
        }
        else if(Build.MANUFACTURER != null)
        {
            if( Build.MANUFACTURER.equals("Xiaomi") && 
            		mXiaomiAppID != null && 
            		mXiaomiAppKey != null &&
            	    mUseXiaomiPush  ) {
            	
                PushLog.inst().log(
                        "PushMgr.registerThirdPartyPush use third party push, manufacturer="
                                + Build.MANUFACTURER);

                // CommonHelper keeps the type as well, and stopPush and resumePush read it there
                // to handle Xiaomi separately.
                mPushType = "Xiaomi";
                CommonHelper.setPushType(mPushType);
                MiPushClient.registerPush(mContext, mXiaomiAppID, mXiaomiAppKey);
                checkThirdPartyPushInitFinishedLater();
                bRet = true;
            }
            else if( Build.MANUFACTURER.equals("HUAWEI") &&
            		 mUseHuaweiPush ){
            	
                PushLog.inst().log(
                        "PushMgr.registerThirdPartyPush use third party push, manufacturer="
                                + Build.MANUFACTURER);
                
                mPushType = "HUAWEI";
                CommonHelper.setPushType(mPushType);
                PushManager.requestToken(mContext);
                checkThirdPartyPushInitFinishedLater();
                bRet = true;
            }
            else
            {
                PushLog.inst().log(
                        "PushMgr.registerThirdPartyPush not use third party push, manufacturer="
                                + Build.MANUFACTURER + ", before checkUmengPushInitFinishedLater, mThirdTokenForNonSys = " + new String( mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys ) );
                
                // The timer is armed even when the Umeng token already exists; this then returns
                // false, init calls initYYPush at once, and the timer later finds mInit set and
                // stops.
                checkUmengPushInitFinishedLater();
                // 尚无Umeng token时等待checkUmengPushInitFinishedLater再初始化
                if( mThirdTokenForNonSys == null ){
                	bRet = true;
                }else{
                	bRet = false;
                }
            }
        }
        else
        {
            PushLog.inst().log(
                    "PushMgr.registerThirdPartyPush not use third party push, manufacturer=" + Build.MANUFACTURER);
            
            bRet = false;
        }
        
        return bRet;
    }

    /**
     * One-time setup. useThirdPartyPush chooses between waiting for a vendor or Umeng token
     * (registerThirdPartyPush) and starting the service right away. mPushMgrInit and mInit both
     * stop repeats, so a second call, or a call after start, does nothing.
     */
    public void init(Context c, boolean useThirdPartyPush){
    	
        if( mPushMgrInit == true ) {
            PushLog.inst().log("PushMgr.init already Init");
            return;
        }
 
        if( mInit == true ){
            PushLog.inst().log("PushMgr.init mInit=" + mInit );
            return;
        } else {
        	
            try{
                ApplicationInfo appInfo = c.getPackageManager()
                        .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                // Reads the SDK version string from the "pushsdkversion" metadata; missing
                // metadata is only logged.
                String strPushSdkVersion = appInfo.metaData.getString("pushsdkversion");
                CommonHelper.setVersion(strPushSdkVersion);
            }catch(Exception e){
                PushLog.inst().log("AppPackageUtil.getPushSdkVersion error: " +  StringUtil.exception2String(e));
            }
            
            // PushLog is run as a Runnable on its own named thread, started before the log
            // directory is configured below.
            Thread t = new Thread(PushLog.inst());
            t.setName("YY_PushSdk_MainLog");
            t.start();

            // PushFileHelper must be initialized before setLogPathToFile asks it for the config
            // file path.
            PushFileHelper.instance().init( c );
			
			PushLog.inst().setupLogDir(mPushLogDir);
            PushLog.inst().init( c );
            PushLog.inst().setTag("App");
			
            setLogPathToFile(mPushLogDir);
            
            
            PushReporter.getInstance().init( c );
            
            try {
				PushLog.inst().log(
						"PushMgr.init, not xiaomi and huawei phone will register getui");
				PushMgr.getInstace();
				// GeTui is registered only on devices that are neither MIUI nor HUAWEI; isMiUi can
				// throw an IOException while closing build.prop, and the outer catch takes it.
				if (PushMgr.isMiUi() || Build.MANUFACTURER.equals("HUAWEI")) {

				} else {
					PushLog.inst().log("PushMgr.init: register getui push sdk");

					try {
						// Invokes the declared method huu by reflection on the instance returned
						// by bjf, passing the application context and KeepAliveActivity; any
						// Throwable here is printed, and the bjg and bjh calls still run.
						Method method = com.igexin.sdk.PushManager.class
								.getDeclaredMethod("huu", Context.class,
										Class.class);
						method.setAccessible(true);
						method.invoke(com.igexin.sdk.PushManager.bjf(),
								c.getApplicationContext(),
								KeepAliveActivity.class);
					} catch (Throwable e) {
						e.printStackTrace();
					}

					// Hands GeTuiService and PushGTIntentService to the GeTui PushManager instance
					// through bjg and bjh.
					com.igexin.sdk.PushManager.bjf().bjg(c, GeTuiService.class);

					com.igexin.sdk.PushManager.bjf().bjh(c,
							PushGTIntentService.class);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            PushTokenState.getInstance().doReportTask();
            
            // Token sources expected on this device, matching registerThirdPartyPush's choice:
            // Xiaomi and Umeng, HUAWEI and Umeng, or Umeng and GeTui. The set stays empty when
            // Build.MANUFACTURER is null, and it is built whether or not useThirdPartyPush is
            // true.
            Set<String> sets = new HashSet<String>();
            if(Build.MANUFACTURER != null ){
	            if( Build.MANUFACTURER.equals("Xiaomi") && 
	            		mXiaomiAppID != null && 
	            		mXiaomiAppKey != null &&
	            	    mUseXiaomiPush ) {
	            	sets.add("Xiaomi");
	            	sets.add("Umeng");
	            }
	            else if( Build.MANUFACTURER.equals("HUAWEI") &&
	            		 mUseHuaweiPush ){
	            	sets.add("HUAWEI");
	            	sets.add("Umeng");
	            }
	            else
	            {
	            	sets.add("Umeng");
	            	sets.add("GeTui");
	            }
            }
            TokenRegisterState.getInstance().doStateCheck(sets);
            
            PushLog.inst().log("PushMgr.init , sdkversion = " + Build.VERSION.SDK_INT);
            // JobScheduler is available from API 21. The job runs JobSchedulerService near the
            // next 20:10 local time, on any network.
            if(Build.VERSION.SDK_INT >= 21) {
                ComponentName component = new ComponentName(c, JobSchedulerService.class);
                JobInfo.Builder builder = new JobInfo.Builder(
                        mJobId++,
                        component);
                long delay = calculateSchedulerDelay();

                // calculateSchedulerDelay returns minutes, so times 60 gives seconds and times
                // 1000 gives milliseconds. At 14:30 the delay is 340 min, which is 20400 s, so the
                // latency is 20,400,000 ms and the deadline 150 s later is 20,550,000 ms.
                delay = delay * 60;
                builder.setMinimumLatency(delay * 1000);
                builder.setOverrideDeadline((delay + 150) *1000);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                builder.setRequiresDeviceIdle(false);
                builder.setRequiresCharging(false);

                JobScheduler js = (JobScheduler) c.
                        getSystemService(Context.JOB_SCHEDULER_SERVICE);

                js.schedule(builder.build());
            }
            
            // mDestroyOnExit starts true; clearing it makes stopPush unbind and stop the service,
            // and makes initYYPush and resumePush start the service before binding.
            mDestroyOnExit = false;

            // From here on the application context is kept, so the manager does not hold the
            // caller's Activity.
            mContext = c.getApplicationContext();
            // getAppKey reads through mContext, so it has to follow the assignment above.
            mAppKey = getAppKey();
            // Set before the third-party branch, so a second init returns even while the token
            // wait is still pending.
            mPushMgrInit = true;

            if (useThirdPartyPush) {
                IntentFilter intentFilter = new IntentFilter(
                        CommonHelper.getPushMgrTokenReceiverAction());
                // Receives the broadcast sent from checkThirdPartyPushInitFinishedLater; it is
                // registered only when vendor push is in use.
                mContext.registerReceiver(mThirdPartyPushTokenReceiver, intentFilter);

                PushLog.inst().log(
                        "PushMgr.init manufacturer=" + Build.MANUFACTURER);
                // Waiting case: initYYPush will come from the Handler's token message or from a
                // timer.
                if(registerThirdPartyPush()){
                    return;
                }
            } else {
                PushLog.inst().log("PushMgr.init don't use third party push");
                // Records in CommonHelper that no third-party push is used.
                CommonHelper.setThirdPartyPush(false);
            }

            initYYPush();
        }
    }

    /**
     * Synchronized and guarded by mInit, so token messages and timers that race here run the body
     * at most once. Loads both tickets from metadata, normalized as getHexTicket does but with an
     * empty array for a missing ticket, then starts and binds PushService.
     */
    public synchronized void initYYPush() {
        if (mInit == true) {
            PushLog.inst().log("PushMgr.initYYPush already init");
            return;
        }

        PushLog.inst().log("PushMgr.initYYPush");

        byte[] ticket = getRegisterTicket();
        // Example: a 64-byte metadata ticket goes through hexStringConvert, a 20-byte ticket is
        // used as is, and a missing key gives an empty array.
        if (ticket != null && ticket.length > 40) {
        	mTicket = StringUtil.hexStringConvert(ticket);
		} else if (ticket == null) {
        	mTicket = "".getBytes();
        } else {
        	mTicket = ticket;
        }
        
        byte[] accountTicket = getAccountTicket();
        if (accountTicket != null && accountTicket.length > 40) {
        	mAccountTicket = StringUtil.hexStringConvert(accountTicket);
		} else if (accountTicket == null) {
        	mAccountTicket = "".getBytes();
        } else {
        	mAccountTicket = accountTicket;
        }

        // Bind only when this is the app's main process and init has not cleared mDestroyOnExit.
        // After init the else branch runs, so the service is started explicitly and keeps running
        // after an unbind.
        if (shouldInit(mContext) && (mDestroyOnExit)) {
            PushLog.inst().log("PushMgr.init bind service");
            doBindService();
        } else {
            PushLog.inst().log("PushMgr.init start and bindservice");
            doStartService(mAppKey);
            doBindService();
        }
        // Set even if starting or binding failed, since those methods catch and log their own
        // errors; later token messages and timers then return early.
        mInit = true;
    }
    
    public void addBroadcastAction(BroadcastAction action){
        // Delegates to PushAppMsgHandler; this class keeps no list of actions of its own.
        PushAppMsgHandler.getInstance().addBroadcastAction(action);
    }

    public void removeBroadcastAction(BroadcastAction action)
    {
    	PushAppMsgHandler.getInstance().removeBroadcastAction(action);
    }

    /**
     * Binds to PushService using the action from the "PushServiceAction" metadata, or the IPushSvc
     * default. BIND_AUTO_CREATE creates the service if needed, and the result arrives later in
     * mRemoteConnection, so mRemoteService is still null right after this returns. Returns 0 in
     * every case.
     */
    private int doBindService() {
        try {
            PushLog.inst().log("PushMgr.doBindService");
            String action = getPushAction();
            if (action == null) {
                action = "com.yy.pushsvc.IPushSvc";
            }
            Intent intent = new Intent(mContext,
                    PushService.class);
            intent.setAction(action);
			if( mPushLogDir != null){
				intent.putExtra("PushLogDir", mPushLogDir);
			}
            mContext.bindService(intent, mRemoteConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            PushLog.inst().log(
                    "PushMgr.doBindService error: " + StringUtil.exception2String(e));
        }

        return 0;
    }

    /**
     * Starts PushService with the settings it receives as extras: app id, ticket, log dir,
     * receivers, test flag, tokens and push type. A null ComponentName from startService is
     * reported over HTTP. Otherwise a timer checks after 5 seconds that the service is running and
     * reports if it is not. Returns 0 in every case.
     */
    private int doStartService(int nAppKey) {
        try{
            PushLog.inst().log("PushMgr.doStartService");

            Intent intent = new Intent(mContext, PushService.class);
            
            if (nAppKey != 0) {
            	intent.putExtra("AppID", nAppKey);
            }

            // When start() calls this, initYYPush has not set mTicket yet, so AppTicket is left
            // out.
            if (mTicket != null) {
            	intent.putExtra("AppTicket", mTicket);
            }

			if( mPushLogDir != null){
				intent.putExtra("PushLogDir", mPushLogDir);
			}

            if( mAppReceiverList != null && mAppReceiverList.size() > 0 ){
                intent.putExtra("AppReceiverList", mAppReceiverList);
            }

	        intent.putExtra("TestFlag", CommonHelper.getTestFlag());

            // The vendor token is sent only for a non-default push type, so on the yypush path no
            // ThirdPartyToken extra is added.
            if( mThirdPartyToken != null && 
            		( false == mPushType.equals("yypush") )){
            	intent.putExtra("ThirdPartyToken", mThirdPartyToken);
            }

            if ((mThirdTokenForNonSys != null)
                    && mPushType.equals("Umeng")) {
                intent.putExtra("UmengToken", mThirdTokenForNonSys);
            }

            if ((mThirdTokenForNonSys != null)
                    && mPushType.equals("Mix")) {
                intent.putExtra("UmengToken", mThirdTokenForNonSys);
            }

	        intent.putExtra("PushType", mPushType);

            ComponentName cn = mContext.startService(intent);
            if (cn == null) {
                reportInfoToServerByHttp("doStartService-failed");
            }
            else
            {
            	final Context context = mContext;
	            final Timer timer = new Timer();
	            TimerTask taskDeal = new TimerTask() {
	                @Override
	                public void run() {
	                    try{
	                        Thread.currentThread().setName("YY_Push_StartSvc");
	                        timer.cancel();
	                        if( null == context )
	                        {
	                            PushLog.inst().log(
	                                    "PushMgr.doStartService start service, context is null");
	                            return;
	                        }
	                    	String strPackageName = context.getPackageName();
	                        // An isSvcRunning result of 0 counts as not running and triggers the
	                        // SvcNotRunningAfter5Sec report.
	                        if(null != context && null != strPackageName &&
		                    	(0 == AppPackageUtil.isSvcRunning(context,
			                    	strPackageName,
			                    	PushService.class.getName()))){
				            PushLog.inst().log( "PushMgr.doStartService start service failed" );
				            reportInfoToServerByHttp("SvcNotRunningAfter5Sec");
				        }
				        else
				        {
					        PushLog.inst().log( "PushMgr.doStartService start service success" );
				        }
	                    
	                } catch(Exception e) {
	                    PushLog.inst().log(
	                            "PushMgr.doStartService start service failed: " +
	                            		StringUtil.exception2String(e));
	                }
	            }
	        };
	        
	        timer.schedule(taskDeal, 5000);
	      }
        }catch(Exception e) {
            PushLog.inst().log(
                    "PushMgr.doStartService start service error: " + StringUtil.exception2String(e));
        }
        return 0;
    }

    /**
     * Does nothing when the recorded push type is Xiaomi. Before init (mDestroyOnExit true) it
     * only unbinds, and only while connected. After init it unbinds, logging the
     * IllegalArgumentException thrown when not bound, and then stops the service. Returns 0.
     */
    public int stopPush() {
        if (CommonHelper.getPushType().equals("Xiaomi")) {

        } else {
            PushLog.inst().log(
                    "PushMgr.stopPush in stop Push, destroyOnExit = " + mDestroyOnExit);
            if (mDestroyOnExit) {
                if (mRemoteService != null)
                    mContext.unbindService(mRemoteConnection);
            } else {
                PushLog.inst().log(
                        "PushMgr.stopPush try to stop service.");
                try {
                    mContext.unbindService(mRemoteConnection);
                } catch (IllegalArgumentException e) {
                    PushLog.inst().log(
                            "PushMgr.stopPush unbind error: " + StringUtil.exception2String(e));
                }
                Intent intent = new Intent(mContext,
                        PushService.class);
                mContext.stopService(intent);
            }
        }

        return 0;
    }

    /**
     * Counterpart of stopPush: the Xiaomi type resumes through MiPushClient. Otherwise the service
     * is bound, and after init it is first started, as in initYYPush.
     */
    public int resumePush() {
        if (CommonHelper.getPushType().equals("Xiaomi")) {
            MiPushClient.resumePush(mContext, null);
        } else {
            if (mDestroyOnExit) {
                PushLog.inst().log(
                        "PushMgr.resumePush bind service");
                doBindService();
            } else {
                doStartService(mAppKey);
                PushLog.inst().log(
                        "PushMgr.resumePush start and bind service");
                doBindService();
            }
        }

        return 0;
    }

    /**
     * Returns -1 when not connected or when the remote call fails.
     */
    public int getVersion() {
        int ret = -1;
        if (mRemoteService != null) {
            try {
                ret = mRemoteService.getVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Registers the app key and mTicket with the service; it does nothing until mRemoteService is
     * connected, so a call made right after init is dropped.
     */
    public void appRegister() {
        PushLog.inst().log(
                "PushMgr.appRegister app register check service:" +
                        (null != mRemoteService));
        if (mRemoteService != null) {
            try {
                PushLog.inst().log(
                        "PushMgr.appRegister pushmgr app registed");
                mRemoteService.appRegister(getAppKey(), mTicket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void appDeregister() {
        if (mRemoteService != null) {
            try {
                mRemoteService.appDeregister(getAppKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The ticket overloads share one pattern: a non-null ticket replaces mAccountTicket after
     * getHexTicket, with null mapped to an empty array, and then the string overload does the
     * work. A null ticket keeps the previous mAccountTicket.
     */
    public boolean appBind(String strAcc, byte[] ticket) {
    	PushLog.inst().log( 
		        "PushMgr.appBind, acc=" + strAcc + ", ticket.size=" +  
		        (null == ticket ? "null" : ticket.length) );
		        
    	if( ticket != null ){
    		mAccountTicket = getHexTicket(ticket);
			if (mAccountTicket == null) {
				mAccountTicket = "".getBytes();
			}
    	}
    	
        return appBind(strAcc);
    }
    
    
    /**
     * Binds the account as the only account (multi flag false), sending mAccountTicket, mAppVer
     * and the Umeng token. Returns false when not connected or when the remote call throws.
     */
    public boolean appBind(String strAcc) {
    	
        PushLog.inst().log(  "PushMgr.appBind, acc=" + strAcc );
        
        boolean bRet = false;
        if (mRemoteService != null) {
            try {
                
                PushLog.inst().log( 
		                "PushMgr.appBind ticket.length=" + 
		                (null == mAccountTicket ? 0 : mAccountTicket.length) +
		                ", before PushService.appBind mThirdTokenForNonSys = " +
		                new String( mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys ) +
		                ", mThirdPartyToken = " +
		                new String( mThirdPartyToken == null ? "null".getBytes() : mThirdPartyToken ) );
                
                // Without a vendor token, the persisted account is kept in step. Example: stored
                // "a" and binding "b" removes "a", then saves "b" on the Xiaomi or Huawei setup or
                // while the Umeng token is missing. With an Umeng token on other devices, "a" is
                // removed but "b" is not saved.
                if( mThirdPartyToken == null ){
	                String lastacc = getAccountFromPersistence();
                        if( strAcc != null && !strAcc.equals(lastacc) ) {
	                        if(lastacc != null)
	                            removeAccountFromDB(lastacc);

						if (Build.MANUFACTURER != null && 
							Build.MANUFACTURER.equals("Xiaomi")
								&& mXiaomiAppID != null
								&& mXiaomiAppKey != null
								&& mUseXiaomiPush) {
	                        savePushAccountToPersistence(strAcc);
                        } else if (Build.MANUFACTURER != null && 
							Build.MANUFACTURER.equals("HUAWEI") &&
							mUseHuaweiPush) {
	                        savePushAccountToPersistence(strAcc);
                        } else if (mThirdTokenForNonSys == null) {
	                        savePushAccountToPersistence(strAcc);
						}
                    }
                }
                
                mRemoteService.appBind(getAppKey(), strAcc, mAccountTicket, false, mAppVer, mThirdTokenForNonSys);
                bRet = true;
            } catch (Exception e) {
                PushLog.inst().log(
                        "PushMgr.appBind error: " +  StringUtil.exception2String(e));
            }
            
        } else {
            PushLog.inst().log("PushMgr.appBind mRemoteService == null");
        }
        
        return bRet;
    }

	public boolean appMultiBind(String strAcc, byte[] ticket) {

        PushLog.inst().log(
                "PushMgr.appMultiBind, acc=" + strAcc + ", ticket.size=" +
                        (null == ticket ? "null" : ticket.length));
        
        if( ticket != null ){
    		mAccountTicket = getHexTicket(ticket);
			if (mAccountTicket == null) {
				mAccountTicket = "".getBytes();
			}
    	}
    
        return appMultiBind(strAcc);
	}

    /**
     * Same as appBind, but with the multi flag true and without the persisted-account bookkeeping.
     */
    public boolean appMultiBind(String strAcc) {
		PushLog.inst().log(  "PushMgr.appMultiBind, acc=" + strAcc );
		
        boolean bRet = false;
        if (mRemoteService != null) {
            try {
                PushLog.inst().log(
                        "PushMgr.appMultiBind ticket.length=" +
                                (null == mAccountTicket ? 0 : mAccountTicket.length));

                mRemoteService.appBind(
                        getAppKey(), strAcc, mAccountTicket, true, mAppVer, mThirdTokenForNonSys);
                bRet = true;
            } catch (Exception e) {
                PushLog.inst().log(
                        "PushMgr.appMultiBind error: " +  StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.appMultiBind mRemoteService == null");
        }
        
        return bRet;
    }

	public boolean appMultiUnbind(String strAcc, byte[] ticket) {
		
	    PushLog.inst().log(
	            "PushMgr.appMultiUnbind, acc=" + strAcc + ", ticket.size=" +
	                    (null == ticket ? "null" : ticket.length));
	    
	    if( ticket != null ){
    		mAccountTicket = getHexTicket(ticket);
			if (mAccountTicket == null) {
				mAccountTicket = "".getBytes();
			}
    	}
    
        return appMultiUnbind(strAcc);
	}

    /**
     * Unbinds with the multi flag true; appUnbind is the single-account form. Returns false when
     * not connected or on failure.
     */
    public boolean appMultiUnbind(String strAcc) {
    
    	PushLog.inst().log(  "PushMgr.appMultiUnbind, acc=" + strAcc );
    	
        boolean bRet = false;
        if (mRemoteService != null) {
            try {
                PushLog.inst().log(
                        "PushMgr.appMultiUnbind ticket.length=" +
                                (null == mAccountTicket ? 0 : mAccountTicket.length));
                
                mRemoteService.appUnbind(getAppKey(), strAcc, mAccountTicket, true);
                
                bRet = true;
            } catch (Exception e) {
                PushLog.inst().log(
                        "PushMgr.appMultiUnbind error: " +  StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.appMultiUnbind mRemoteService == null");
        }
        
        return bRet;
    }
    
    public boolean appUnbind(String strAcc, byte[] ticket) {
        PushLog.inst().log(
                "PushMgr.appUnbind, acc=" + strAcc + ", ticket.size=" +
                        (null == ticket ? "null" : ticket.length));
        
        if( ticket != null ){
    		mAccountTicket = getHexTicket(ticket);
			if (mAccountTicket == null) {
				mAccountTicket = "".getBytes();
			}
    	}
    
        return appUnbind(strAcc);
    }
    
    /**
     * Single-account unbind (multi flag false), using the current mAccountTicket.
     */
    public boolean appUnbind(String strAcc) {
    	
		PushLog.inst().log(  "PushMgr.appUnbind, acc=" + strAcc );
        
        boolean bRet = false;
        if (mRemoteService != null) {
            try {
                PushLog.inst().log(
                        "PushMgr.appUnbind ticket.length=" +
                                (null == mAccountTicket ? 0 : mAccountTicket.length));
                mRemoteService.appUnbind(getAppKey(), strAcc, mAccountTicket, false);
                
                bRet = true;
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appUnbind error: " +  StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.appUnbind mRemoteService == null");
        }
        
        return bRet;
    }

    /**
     * Forwards receipt of a pushed message id; skipped without notice when not connected.
     */
    public void onMsgReceived(long msgId) {
        if (mRemoteService != null) {
            try {
                mRemoteService.msgReceived(msgId);
            } catch (Exception e) {
                PushLog.inst().log(
                        "PushMgr.appBind onMsgReceived: " +  StringUtil.exception2String(e));
            }
        }
    }

    /**
     * Forwards that the user opened the message with this id; skipped when not connected.
     */
    public void onMsgOpened(long msgId) {
        if (mRemoteService != null) {
            try {
                mRemoteService.msgOpened(msgId);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.onMsgOpened error: " +  StringUtil.exception2String(e));
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and a missing metaData bundle throws, which is
     * logged; in both cases the result is 0. mContext must be set first.
     */
    private int getAppKey() {
        int nRet = 0;
        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            nRet = appInfo.metaData.getInt("appKey");
        }catch(Exception e){
            PushLog.inst().log("PushMgr.getAppKey error: " + StringUtil.exception2String(e));
        }
        return nRet;
    }

    /**
     * Null when the metadata has no PushServiceAction; doBindService then falls back to the
     * default action.
     */
    private String getPushAction() {
        String action = null;
        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            action = appInfo.metaData.getString("PushServiceAction");
        }catch(Exception e){
            PushLog.inst().log("PushMgr.getPushAction error: " +  StringUtil.exception2String(e));
        }
        return action;
    }

    /**
     * Returns the "PushRegUniTicket" metadata string as default-charset bytes, or null when it is
     * absent or unreadable; initYYPush turns null into an empty array.
     */
    private byte[] getRegisterTicket() {
        byte[] ticket = null;
        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String szTicket = appInfo.metaData.getString("PushRegUniTicket");
            if( szTicket != null ){
            	ticket = szTicket.getBytes();
            }
        }catch(Exception e){
            PushLog.inst().log("PushMgr.getRegisterTicket error: " +  StringUtil.exception2String(e));
        }
        return ticket;
    }
    
    /**
     * Same for "PushAuthUniTicket", which feeds mAccountTicket.
     */
    private byte[] getAccountTicket() {
        byte[] ticket = null;

        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String szTicket = appInfo.metaData.getString("PushAuthUniTicket");
			if (szTicket != null) {
				ticket = szTicket.getBytes();
			}
        }catch(Exception e){
            PushLog.inst().log("PushMgr.getAccountTicket error: " +  StringUtil.exception2String(e));
        }

        return ticket;
    }

    /**
     * Uses metaData.get with String.valueOf, so a value the manifest parser stored as a number
     * comes back as text.
     */
    private String getXiaomiAppID() {
        String action = null;
        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            action = String.valueOf(appInfo.metaData.get("XiaomiAppID"));
        }catch(Exception e){
            PushLog.inst().log("PushMgr.getXiaomiAppID error: " +  StringUtil.exception2String(e));
        }
        return action;
    }

    private String getXiaomiAppKey() {
        String action = null;
        try{
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            action = String.valueOf(appInfo.metaData.get("XiaomiAppKey"));
        }catch(Exception e){
            PushLog.inst().log("PushMgr.getXiaomiAppKey error: " +  StringUtil.exception2String(e));
        }
        return action;
    }

    /**
     * Diagnostic call: it logs to logcat and forwards test() when connected.
     */
    public void test() {
        Log.e("test", "test!!! PushMgr test");
        if (mRemoteService != null) {
            try {
                mRemoteService.test();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("test", "test!!! PushMgr.test mRemoteService == null");
        }
    }

    /**
     * Sets tags for the account identified by mAccountTicket, passing bAppend through to the
     * service; when not connected the call is only logged.
     */
    public void setTag(List<String> tags, boolean bAppend){
        PushLog.inst().log(
                "PushMgr.setTag PushDelTagReq , ticket=" +
                        (null == mTicket ? "0" : mTicket.length) + ", tags.size=" + (tags == null ? "0" : tags.size()) + ", append=" + bAppend);
        if(mRemoteService != null){
            try{
                mRemoteService.setTag(tags, mAccountTicket, bAppend);
            }catch(Exception e){
                PushLog.inst().log("PushMgr.setTag " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.delTag mRemoteService == null");
        }
    }

    /**
     * Removes the given tags for the account in mAccountTicket; when not connected the call is
     * only logged.
     */
    public void delTag(List<String> tags){
        PushLog.inst().log(
                "PushMgr.delTag PushDelTagReq , ticket=" +
                        (null == mTicket ? "0" : mTicket.length) + ", tags.size=" + (tags == null ? "0" : tags.size()));
        if(mRemoteService != null){
            try{
                mRemoteService.delTag(tags, mAccountTicket);
            }catch(Exception e){
                PushLog.inst().log("PushMgr.delTag " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.delTag mRemoteService == null");
        }
    }

    /**
     * Starts at true, so when the service is absent or the call fails, each id counts as valid.
     */
    public boolean checkValidMsgId(long msgId){
        boolean ret = true;
        if(mRemoteService != null){
            try{
                ret = mRemoteService.checkValidMsgId(msgId);
            }catch(Exception e){
                PushLog.inst().log("PushMgr.checkValidMsgId " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.checkValidMsgId mRemoteService == null");
        }
        
        return ret;
    }

    /**
     * Forwards the message bytes, id and mode flag to the service for recording.
     */
    public void recordMsg(byte[] data, long msgId, boolean mode){
        if(mRemoteService != null){
            try{
                mRemoteService.recordMsg(data, msgId, mode);
            }catch(Exception e){
                PushLog.inst().log("PushMgr.recordMsg " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.recordMsg mRemoteService == null");
        }
    }
    
    /**
     * Stores the account string through the service; appBind calls this when it syncs accounts.
     */
    public void savePushAccountToPersistence(String strJson){
        if(mRemoteService != null){
            try{
                mRemoteService.savePushAccountToPersistence(strJson);
            }catch(Exception e){
                PushLog.inst().log(
                        "PushMgr.savePushAccountToPersistence " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.savePushAccountToPersistence mRemoteService == null");
        }
    }
    
    /**
     * Null when not connected or on failure; appBind compares this value with the new account.
     */
    public String getAccountFromPersistence(){
        String acc = null;
        if(mRemoteService != null){
            try{
                acc = mRemoteService.getAccountFromPersistence();
            }catch(Exception e){
                PushLog.inst().log(
                        "PushMgr.getAccountFromPersistence " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.getAccountFromPersistence mRemoteService == null");
        }
        
        return acc;
    }

    /**
     * Returns false when not connected or on failure.
     */
    public boolean removeAccountFromDB( String strAcc ){
        boolean bRet = false;
        if(mRemoteService != null){
            try{
                bRet = mRemoteService.removeAccountFromDB( strAcc );
            }catch(Exception e){
                PushLog.inst().log(
                        "PushMgr.removeAccountFromDB " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.removeAccountFromDB mRemoteService == null");
        }

        return bRet;
    }

    /**
     * Returns null when not connected or when the remote call fails.
     */
    public synchronized String getYYToken(){
        String yyToken = null;
        if(mRemoteService != null){
            try{
                yyToken = mRemoteService.getYYToken();
            }catch(Exception e){
                PushLog.inst().log("PushMgr.getYYToken " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.getYYToken mRemoteService == null");
        }

        return yyToken;
    }

    /**
     * Calls getAccount remotely twice, once for the null check and once for the value, then parses
     * it as decimal. A non-numeric string throws NumberFormatException, which is caught and leaves
     * 0. Example: "12345" gives 12345L.
     */
    public synchronized long getAccount(){
        long Acc=0;
        if(mRemoteService != null){
            try{
            	if(mRemoteService.getAccount()!= null){
            		String account = mRemoteService.getAccount();
                    Acc =Long.parseLong(account);
            	}
            }catch(Exception e){
                PushLog.inst().log("PushMgr.getAccount " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.getAccount mRemoteService == null");
        }
        return Acc;   
    }

    /**
     * Forwards the request type and the byRsv bytes to the service and logs the type to logcat.
     */
    public synchronized void reportPushDeviceInfoToPsr(int reqType, byte byRsv[]){
        if(mRemoteService != null){
            try{
                Log.e(TAG, "reportPushDeviceInfoToPsr: reqtype = " + reqType);
                mRemoteService.reportPushDeviceInfoToPsr(reqType, byRsv);
            }catch(Exception e){
                PushLog.inst().log(
                        "PushMgr.reportDeviceInfoToPsv " + StringUtil.exception2String(e));
            }
        }else{
            PushLog.inst().log("PushMgr.reportDeviceInfoToPsv mRemoteService == null");
        }
    }
    
    /**
     * Sets the flag that getIsUseCallback returns; nothing here clears it again.
     */
    public void setIsUseCallback()
    {
    	mIsUseCallback = true;
    }

    public boolean getIsUseCallback()
    {
    	return mIsUseCallback;
    }
    
    /**
     * Catches only RemoteException; returns null when not connected or when the call fails.
     */
    public String getToken(){
    	String ret = null;
    	PushLog.inst().log("PushService.getToken");
    	if(mRemoteService != null){
    		try{
    			ret = mRemoteService.getToken();
    		}catch (RemoteException e) {
    			e.printStackTrace();
    			PushLog.inst().log("PushService.getToken " + e.toString());
    		}
    	}else{
    		PushLog.inst().log("PushService.getToken return null");
    	}
    	return ret;
    }

    /**
     * 获取通知中的payload
     */
    public static byte[] getPayloadFromIntent(Intent data) {
        // Reads the NotificationPayload byte-array extra; null for a null Intent or when the extra
        // is missing.
        if( data == null ) {
            return null;
        } else {
            return data.getByteArrayExtra("NotificationPayload");
        }
    }

	/**
	 * @hide
	 */
    public volatile boolean mInit = false;
	/**
	 * @hide
	 */
    public volatile boolean mPushMgrInit = false;
	/**
	 * @hide
	 */
    private boolean mDestroyOnExit = true;
	/**
	 * @hide
	 */
	private boolean mIsUseCallback = false;
	
	/**
	 * @hide
	 */
    public boolean isInit() {
        // Reports mInit, which is true once initYYPush or start has run, even before the service
        // connects; isConnectedToService answers whether the binder is ready.
        return mInit;
    }

	/**
	 * @hide
	 */
    public Context mContext = null;
	/**
	 * @hide
	 */
    private boolean mbConnected = false;
	/**
	 * @hide
	 */
    public boolean isConnectedToService() {
        // True only between onServiceConnected and onServiceDisconnected.
        return mbConnected && mRemoteService != null;
    }

 	/**
 	 * @hide
 	 */
    public Context ucontext;

    /**
     * Appends without checking for duplicates; only entries present when doStartService runs reach
     * the service.
     */
    public void addAppReceiver(ComponentName receiverName){
        PushLog.inst().log("PushService.addAppReceiver enter");
        if(mAppReceiverList != null && receiverName != null){
        	PushLog.inst().log("PushService.addAppReceiver add " + receiverName.toString());
            mAppReceiverList.add(receiverName);
        }
    }


    /**
     * Sends a device and app status report with the given reason on a new thread, trying
     * ReportToServerByHttp.report up to three times until it returns true. An exception while
     * building the parameters ends the attempt and is logged.
     */
    private void reportInfoToServerByHttp(final String strReason) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("YY_Push_SrvFail");
                    PushLog.inst().log("PushMgr.reportInfoToServerByHttp in thread to upload info");
                    
                    TreeMap<String, String> params = new TreeMap<String, String>();
                    params.put("UploadReason", strReason);
                    params.put("mac", AppPackageUtil.getMac(mContext.getApplicationContext()));
                    params.put("imei", 
                            AppPackageUtil.getDeviceIDFromMobile(mContext.getApplicationContext()));
                    
                    params.put("push_sdk_ver", String.valueOf(CommonHelper.getVersion()));
                    
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    params.put("SDKVer", "" + Build.VERSION.SDK);
                    params.put("SysVer", Build.VERSION.RELEASE);
                    params.put("PushSDKType", "0");
                    params.put("AppPkgName", mContext.getApplicationContext().getPackageName());
                
                    params.put("AppID", "" + AppPackageUtil.getAppKey( mContext ));
                    
                    params.put("AppRunningState", "" + AppPackageUtil.getAppRunningStatus(mContext));
                    
                    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    params.put("IsScreenOn", "" + pm.isScreenOn());
                    
                    boolean bReportSucc = false;
                    byte byTryCount = 0;
                    // Example: two failed attempts and a success on the third end the loop with
                    // byTryCount 3; three failures also end it, with no further retry.
                    while( bReportSucc == false && byTryCount < 3 ) {
                        bReportSucc = ReportToServerByHttp.report(
                                mContext.getApplicationContext(), params);
                        ++byTryCount;
                    }
                }catch(Exception e){
                    PushLog.inst().log(
                            "PushMgr.reportInfoToServerByHttp in thread to upload info, upload failed: " +
                                    StringUtil.exception2String(e)
                    );
                }
            }
        };
        new Thread(r).start();
    }

	/**
	 * @hide
	 */
    public void setXiaomiAppID(String XiaomiAppID){
        // Must be called before init to enable the Xiaomi path.
        mXiaomiAppID = XiaomiAppID;
    }
	/**
	 * @hide
	 */
    public void setXiaomiAppKey(String XiaomiAppKey){
        mXiaomiAppKey = XiaomiAppKey;
    }

	/**
	 * @hide
	 */
    public void setAppVer(String appVer){
        mAppVer = appVer;
    }

	/**
	 * @hide
	 */
    public String getAppVer() {
        return mAppVer;
    }

    public void doNotUseXiaomiPush() {
        mUseXiaomiPush = false;
    }

    public void doNotUseHuaweiPush() {
        mUseHuaweiPush = false;
    }
    
    /**
     * Synchronized accessors for the Umeng token; the setter returns the array it stored. Timer
     * threads read the field directly and rely on its volatile modifier.
     */
    public synchronized byte[] getTokenNonSys() {
   
        return   mThirdTokenForNonSys ;
    }
    
    public synchronized byte[] setTokenNonSys( byte[] bytes) {
    
        mThirdTokenForNonSys =bytes;
        return   mThirdTokenForNonSys ;
    }
    
    public boolean GetmRegisterUmeng() {
        return mRegisterUmeng;
    }
    
    /**
     * Returns the new vendor token as text if set, otherwise the Umeng token prefixed with
     * "upush:", otherwise null. Example: Umeng token bytes "abc" with no new token give
     * "upush:abc".
     */
    public String getNewToken(){
    	String ret = null;
    	if( mThirdPartyNewToken != null ){
    		ret = new String(mThirdPartyNewToken);
    	}
    	else if( mThirdTokenForNonSys != null ){
    		ret = "upush:" + new String(mThirdTokenForNonSys);
    	}
    	return ret;
    }

    /**
     * Connection shared by doBindService and the unbind calls. On connect it wraps the binder as
     * IPushSvc. On disconnect, which the platform reports when the service process goes away, it
     * clears the proxy and at once starts and rebinds the service.
     */
    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder boundService) {
            if (boundService == null) {
                PushLog.inst().log("PushMgr ServiceConnection.onServiceConnected unable to conn to svc");
            } else {
                mRemoteService = IPushSvc.Stub.asInterface(boundService);
                mbConnected = true;

                PushLog.inst().log("PushMgr ServiceConnection.onServiceConnected");
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mRemoteService = null;
            mbConnected = false;
            // Reconnects with the same extras doStartService builds, so the next
            // onServiceConnected fills mRemoteService again.
            doStartService(mAppKey);
            doBindService();
            PushLog.inst().log("PushMgr ServiceConnection.onServiceDisconnected");
        }
    };

    /**
     * Tracks foreground state only for an Application context; other contexts and null are
     * ignored, and each call registers one more callback.
     */
    public void onAppCreate( Context c ){
        if ( null != c ){
            if ( c instanceof Application ){
                Application app = (Application)c;
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // Count of started minus stopped activities. Example: A starts (1), B starts
                    // (2), A stops (1, still foreground), B stops (0, isForground becomes false).
                    private int appCount=0;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        appCount++;
                        if (!isForground) {
                            isForground = true;
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        appCount--;
                        if(!isForgroundAppValue()){
                           
                            isForground = false;
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }

                    private boolean isForgroundAppValue() {
                        if (appCount > 0) {//当前app所有activity对象的stop与start数目不对等时，判定app在前台
                            return true;
                        }

                        return false;
                    }
                });
            }
        }
    }

    /**
     * Registered in init for the token-receiver action when vendor push is used.
     */
    public ThirdpartyPushTokenReceiver mThirdPartyPushTokenReceiver = new ThirdpartyPushTokenReceiver();
    
    /**
     * Detects MIUI by reading build.prop under the system root directory and looking for any of
     * three ro.miui properties. Read or parse errors give false; only an IOException from closing
     * the stream reaches the caller.
     */
    public static boolean isMiUi() throws IOException {
    	boolean flag=false;
    	InputStream in = null;
    	try{
	        Properties prop = new Properties();
	        in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
	        prop.load(in);
	        if (prop.getProperty("ro.miui.ui.version.code", null) != null
	                || prop.getProperty("ro.miui.ui.version.name", null) != null
	                || prop.getProperty("ro.miui.internal.storage", null) != null) {
	            flag=true;
	        }
    	}
    	catch(Exception e)
    	{
    	}
        finally
        {
    	    if(in != null){
	            in.close();
            }
        }
        return flag;
    } 
    
	/**
	 * @hide
	 */
    public synchronized boolean isGetUmengToken()
    {
        // True once the Umeng token has been stored.
        return  mThirdTokenForNonSys!= null;
    }
    
    /**
     * Minutes from now until the next 20:10 local time. Examples: 14:30 gives (20−14)·60 − 30 + 10
     * = 340; 20:05 gives 10 − 5 = 5; exactly 20:10 falls to the last branch and gives 1440, a full
     * day; 22:40 gives (24−22)·60 − 40 + 1200 + 10 = 1290.
     */
    private long calculateSchedulerDelay() {
        Time t = new Time();
        t.setToNow();
        int currentHour = t.hour;
        int currentMinute = t.minute;
        long delay = 0;

        PushLog.inst().log("currentHour = " + currentHour + ", currentMinute = " + currentMinute);

        if (currentHour >= 0 && currentHour < schedulerHour) {
            delay = (schedulerHour - currentHour) * 60 - currentMinute + schedulerMinute;
        } else if (currentHour == schedulerHour && currentMinute < schedulerMinute) {
            delay = schedulerMinute - currentMinute;
        } else {
            delay = (24 - currentHour) * 60 - currentMinute + schedulerHour * 60 + schedulerMinute;
        }

        return delay;
    }
    //Umeng
    
    public void RegisterUmengSdk(final Context context)
    {
        // Runs once per PushMgr instance: the flag turns true on the first call, before any setup,
        // so a first call that fails is not repeated.
        if( is_init_umeng == true ) {
            return;
        }
        else
        {
            is_init_umeng = !is_init_umeng;
        }

        try{
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String strPushSdkVersion = appInfo.metaData.getString("pushsdkversion");
            CommonHelper.setVersion(strPushSdkVersion);
        }catch(Exception e){
            PushLog.inst().log(
                    "PushMgr.RegisterUmengSdk AppPackageUtil.getPushSdkVersion error: " +  StringUtil.exception2String(e));
        }

        // PushReporter is not initialized in the process that hosts ChannelService.
        if( false == PushMgr.isChannelServiceProcess(context) ){
            PushReporter.getInstance().init( context );
        }

        PushLog.inst().log( "PushMgr::RegisterUmengSdk, begin to register umeng push!");

        // ucontext keeps the context given here; the timers and checks use mContext instead.
        ucontext = context;
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The handlers for incoming messages and notification clicks are attached before
        // registration starts.
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setMessageHandler(new PushUmengPushReceiver());
        mPushAgent.setNotificationClickHandler(new PushUmengNotificationHandler());

        // Registration runs on a new thread, and its result goes to the PushUmengRegisterCallBack
        // passed in, not back to this method.
        Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
                
            PushAgent.getInstance(context).register(new PushUmengRegisterCallBack());
        }
        });
        thread.start();
    }
    
}
