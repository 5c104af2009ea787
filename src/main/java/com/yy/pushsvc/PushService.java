/*
 * Runs the push client as an Android Service that keeps one long-lived link, through native code,
 * and hands incoming messages to the host app. onCreate prepares logging, crash reporting, the
 * native library, the database and the timers. The first onStartCommand then picks the push type
 * and tokens, builds the NetworkTransceiver, the keepalive manager and the app sender, sends
 * device info to native code and starts the link. Events from native code, receivers, timers and
 * helper threads meet in sendEventToService, which handles some event types itself and passes the
 * others to the current State object. setState records when the TCP link goes up and down, and
 * uploadPushStatesToServer later packs those records with other state timelines into chunked
 * uploads. mDbHelper, mLoadLibrary and the state field are shared by nearly every path, so the
 * order of the setup steps matters.
 */
package com.yy.pushsvc;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yy.hiidostatis.inner.util.hdid.cfb;
import com.yy.pushsvc.impl.PushBinderSvcStub;
import com.yy.pushsvc.impl.PushEventHandler;
import com.yy.pushsvc.jni.PushNativeEventHandler;
import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.msg.APPing;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.msg.InternalServiceBroadcastMsg;
import com.yy.pushsvc.msg.PushEvtConnToAp;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushReqCurrentLinkReconnect;
import com.yy.pushsvc.msg.PushReqLinkReconnect;
import com.yy.pushsvc.msg.PushReqNetworkChanged;
import com.yy.pushsvc.msg.PushReqUploadTypeStates;
import com.yy.pushsvc.msg.PushSvcInfo;
import com.yy.pushsvc.receiver.LocalPushReceiver;
import com.yy.pushsvc.receiver.PushNetworkChangeReceiver;
import com.yy.pushsvc.receiver.PushScreenChangedReceiver;
import com.yy.pushsvc.receiver.PushServiceBroadcastReceiver;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.ReportToServerByHttp;
import com.yy.pushsvc.report.YYTokenBindHttp;
import com.yy.pushsvc.report.YYTokenUnBindHttp;
import com.yy.pushsvc.services.RemoteService;
import com.yy.pushsvc.sm.State;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.sm.StateConnecting;
import com.yy.pushsvc.sm.StateConnectionBroken;
import com.yy.pushsvc.sm.StateInit;
import com.yy.pushsvc.thirdparty.PushCrashReportCallBack;
import com.yy.pushsvc.timertask.PushCheckNetAccessTimerTask;
import com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask;
import com.yy.pushsvc.timertask.PushLinkMonitorTimerTask;
import com.yy.pushsvc.timertask.PushReloginTimerTask;
import com.yy.pushsvc.timertask.PushSendInfoToNativeTimerTask;
import com.yy.pushsvc.timertask.PushStateCollectionTimerTask;
import com.yy.pushsvc.timertask.PushTimerWorker;
import com.yy.pushsvc.timertask.PushUploadCollectedStatesTimerTask;
import com.yy.pushsvc.timertask.PushUploadLogTimerTask;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;
import com.yy.sdk.crashreport.dhv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.UUID;

public class PushService extends Service
{
    /**
     * Returns the instance stored near the end of a successful onCreate. It stays null before that
     * point, and also when onCreate decided the process should exit, so callers must check for
     * null.
     */
    public static PushService instance()
    {
        return mInstance;
    }

    /**
     * Marks a message as received by writing state value 2 to the database. It does nothing when
     * there is no instance yet or the instance has no database helper, so a receipt that arrives
     * before setup is not recorded.
     */
    public static void onAppReceiveMsg(long msgID)
    {
        PushLog.inst().log(
                "PushService.onAppReceiveMsg try msgID=" + msgID);

        if (mInstance != null && mInstance.mDbHelper != null)
        {
            PushLog.inst().log("PushService.onAppReceiveMsg do save to db");
            mInstance.mDbHelper.addMsgState(msgID, 2L);
        }
    }


    /**
     * Refuses to bind by returning null when the native library failed to load, so no client
     * receives a binder stub whose calls would reach native code that is not there.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        PushLog.inst().log("PushService.onBind onBinder");
        if (!mLoadLibrary)
        {
            return null;
        }
        return mBinder;
    }

    /**
     * Only an unbind intent that carries AppID posts a deregistration, and that goes through
     * mEventHandler rather than running here; without the extra the registered-app map is left
     * alone. Returning true asks Android to call onRebind when a client binds again later.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        int appKey = 0;
        if (intent != null && intent.hasExtra("AppID"))
        {
            appKey = intent.getIntExtra("AppID", 0);
            sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_APP_DEREGISTER, appKey);
        }
        PushLog.inst().log("PushService.onUnbind");
        return true;
    }

    @Override
    public void onLowMemory()
    {
        PushLog.inst().log("PushService.onLowMemory");
        super.onLowMemory();
    }

    /**
     * Stores the boot-relative time, in seconds, of the last trim request.
     * uploadPushStatesToServer compares against it and logs when a trim happened within the last
     * 15 minutes. The starting value of -1 means no trim has been seen yet.
     */
    @Override
    public void onTrimMemory(int level)
    {
        PushLog.inst().log("PushService.onTrimMemory level=" + level);
        super.onTrimMemory(level);
        mTrimMemoryTime = PushTimeCalculator.getSystemElapsedSecond();
    }

    @Override
    public void onRebind(Intent intent)
    {
        PushLog.inst().log("PushService.onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        PushLog.inst().log("PushService.onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }


    /**
     * The setup order matters. The PushLog runnable starts on its own named thread before anything
     * is logged. PushFileHelper is initialised before initLog, because initLog reads its config
     * path from it. The database is created before checkShouldExit reads the restart counts from
     * it. When checkShouldExit says to quit, stopSelf is called and the binder, the receivers, the
     * timers and mInstance are never set up, so later callbacks find those fields null.
     */
    @Override
    public final void onCreate()
    {
        Thread threadLog = new Thread(PushLog.inst());
        threadLog.setName("YY_Push_SrvLog");
        threadLog.start();
        try
        {
            // The SDK version comes from the pushsdkversion meta-data entry. Any exception here,
            // including one caused by missing meta-data, is logged, and CommonHelper keeps the
            // version it already had.
            CommonHelper
                    .setVersion(getPackageManager()
                            .getApplicationInfo(getPackageName(),
                                    PackageManager.GET_META_DATA).metaData
                            .getString("pushsdkversion"));
        }
        catch (Exception e)
        {
            PushLog.inst().log("PushService.onCreate AppPackageUtil.getPushSdkVersion error: " + StringUtil.exception2String(e));
        }
        PushConfig.getPushConfig().setContext(getApplicationContext());

        initPushFileHelper();
        initLog();
        PushReporter.getInstance().init(this);

        PushLog.inst().log("PushService.onCreate enter");
        // Records the start time both as boot-relative seconds and as wall-clock seconds. The
        // wall-clock value also seeds the first rows of each timeline in initPushStatesTable.
        mSystemElapsedTimeBeforeAppStart = SystemClock.elapsedRealtime() / 1000;
        mPushSvcStartTimeSecond = PushTimeCalculator.getCurrentTimeSecond();
        PushPingMgr.getInstance().setPushService(this);
        initCrashReport();

        // getRestartFlagFromMainfest returns true when the YYPushRestart meta-data key is absent,
        // unlike the other two manifest flags, which default to false.
        CommonHelper.setRestartFlag(getRestartFlagFromMainfest());
        printAppListToLog();
        PushLog.inst().log(
                "PushService.onCreate ver=" + CommonHelper.getVersion()
                        + ", manufacturer=" + android.os.Build.MANUFACTURER
                        + ", sys ver="
                        + android.os.Build.VERSION.RELEASE
                        + ", available internal sotrage size="
                        + android.text.format.Formatter.formatFileSize(
                                getBaseContext(),
                                getAvailableInternalStorageSize())
                        + ", available memory="
                        + android.text.format.Formatter.formatFileSize(
                                getBaseContext(), getAvailMemory()));


        // Sets mLoadLibrary, which onBind, onStartCommand, unRegisterAllReceiver, stopPushService
        // and destroyKeepaliveMgr all check before they touch native-backed parts.
        loadyyushsvcLibrary();

        registerLocalPushReceiver();

        nativeHelper.nativeStart();
        getStaticReceiver();

        initPushDBHelper();
        // checkShouldExit counts starts that come close together and stores the count in the
        // database. When it trips, mShouldExit makes every onStartCommand return at once and makes
        // onDestroy end the process with System.exit.
        if (checkShouldExit())
        {
            mShouldExit = true;
            stopSelf();
        }
        else
        {
            initPushStatesTable();
            setJniLogPath();

            // Native code receives mWakeUpTimeLag (300), mCrashTimes (2) and the path of the crash
            // info file as bytes.
            nativeHelper
                    .setCrashInfo(
                            mWakeUpTimeLag,
                            mCrashTimes,
                            PushFileHelper.instance().getCrashInfoFilePath()
                                    .getBytes());
            setSvcBroadcastReceiver();

            // These are assigned only on the path that does not exit, so the static helpers see an
            // instance only after its database and receivers exist.
            mInstance = this;
            mPushService = this;

            mBinder = new PushBinderSvcStub(this);

            // Starts the timer worker. From here on, timer tasks can call back into this service,
            // so mBinder and mInstance are already set by this point.
            addPushTimerTask();

            PushReporter.getInstance().reportRun();
        }
    }

    /**
     * Teardown runs in this order: write a normal exit time to the crash info file, stop the
     * keepalive manager, the timers and the native service, then unregister the receivers. When
     * mShouldExit is set (restart limit reached, native load failure, or a process-exit event),
     * System.exit ends the process after the framework callback returns.
     */
    @Override
    public final void onDestroy()
    {
        PushLog.inst().log("PushService.onDestroy service on destroy");

        PushFileHelper.instance().setNormalExitTimeToCrashInfo();

        destroyKeepaliveMgr();

        stopPushTimerWork();

        stopPushService();

        unRegisterAllReceiver();
        super.onDestroy();
        PushLog.inst().log("PushService.onDestroy service destroy ok");
        if (mShouldExit)
        {
            System.exit(0);
        }
    }

    /**
     * Has two parts. A one-time setup guarded by mServiceStarted chooses the push configuration
     * and starts the link. A per-call part then handles a missing library, marks automatic
     * restarts, registers the app named in the extras and registers the screen receiver once.
     * START_STICKY asks Android to recreate the service after it is killed; START_NOT_STICKY is
     * returned when the process should exit or the library is missing.
     */
    @SuppressWarnings("unused")
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {

        PushLog.inst().log(
                "PushService.onStartCommand package name "
                        + getApplicationContext().getPackageName()
                        + ", intent="
                        + ((intent == null) ? "null" : "not"
                                + " null"));

        if (intent != null && intent.hasExtra("StarterIdenfication"))
        {
            PushLog.inst().log(
                    "PushService.onStartCommand start id="
                            + intent.getStringExtra("StarterIdenfication"));
        }

        // Set by onCreate when the restart limit was hit. None of the service's other parts were
        // set up in that case, so nothing below may run.
        if (mShouldExit)
        {
            PushLog.inst().log("PushService.onStartCommand should exit");
            return START_NOT_STICKY;
        }


        // The flag is set before the library check further down. If loading failed, this block
        // runs once and returns START_NOT_STICKY, and every later start skips it and reaches the
        // System.exit check after it.
        if (mServiceStarted == false)
        {
            mServiceStarted = true;

            // Starts from the default push type. The branches below may replace it with a value
            // from the database or from the starting intent.
            CommonHelper.setPushType("yypush");
            String strUseThirdPartyPushFromDb = mDbHelper
                    .getStrVal("DBKeyUseThirdPartyPushFromSrvConfig");
            // onReceivedCtlMsg can store "false" under this key. That server setting overrides
            // anything the app sends and keeps the default push type for this start.
            if ((strUseThirdPartyPushFromDb != null)
                    && (strUseThirdPartyPushFromDb.equals("false")))
            {
                PushLog.inst()
                        .log("PushService.onStartCommand get in db, not use third party push="
                                + strUseThirdPartyPushFromDb);
                CommonHelper.setPushType("yypush");
                mPushType = CommonHelper.getPushType();
            }
            else
            {
                try
                {
                    // True when there is no intent, no PushType extra, or neither token extra.
                    // Only an intent that has PushType plus at least one token reaches the else
                    // branch that takes the intent's values.
                    if (intent == null || !intent.hasExtra("PushType")
                            || (!intent.hasExtra("ThirdPartyToken") && !intent
                                    .hasExtra("UmengToken")))
                    {
                        // PushType is present but both token extras are missing, so the app did
                        // not hand over a token and the tokens stored from an earlier start are
                        // tried instead.
                        if (intent != null && intent.hasExtra("PushType"))
                        {
                            String strPushTypeFromApp = intent
                                    .getStringExtra("PushType");
                            String strUmengTokenFromDB = mDbHelper
                                    .getStrVal("DBKeyThirdPartyUmengToken");
                            // Stored tokens are tried when the app asks for a non-default type.
                            // They are also tried when a non-system token is already stored, even
                            // if the app asked for the default type.
                            if (strPushTypeFromApp != null
                                    && (!strPushTypeFromApp.equals("yypush")
                                            || strUmengTokenFromDB != null))
                            {
                                String strThirdPartyToken = mDbHelper
                                        .getStrVal("DBKeyThirdPartyPushToken");
                                PushLog.inst()
                                        .log("PushService.onStartCommand app register umeng push failed, umeng token from db="
                                                + strUmengTokenFromDB);
                                PushLog.inst()
                                        .log("PushService.onStartCommand app register third party push failed, third party token from db="
                                                + strThirdPartyToken);

                                // A stored third-party token is broadcast to this package's token
                                // receiver with a tag in front that depends on Build.MANUFACTURER:
                                // one tag for one exact manufacturer value and the other tag for
                                // any other non-null value. A null manufacturer sends the token
                                // with no tag.
                                if (strThirdPartyToken != null)
                                {
                                    // The raw token, without the tag added below, is what
                                    // setPushInfo2JNI later sends to native code.
                                    mThirdPartyPushToken = strThirdPartyToken
                                            .getBytes();

                                    if (android.os.Build.MANUFACTURER != null)
                                    {
                                        if (android.os.Build.MANUFACTURER
                                                .equals("Xiaomi"))
                                        {
                                            strThirdPartyToken = "xiaomi:"
                                                    + strThirdPartyToken;
                                        }
                                        else
                                        {
                                            strThirdPartyToken = "huawei:"
                                                    + strThirdPartyToken;
                                        }
                                    }

                                    Intent intentTokenReceiver = new Intent(
                                            CommonHelper
                                                    .getPushMgrTokenReceiverAction());
                                    intentTokenReceiver
                                            .setPackage(getApplicationContext()
                                                    .getPackageName());
                                    intentTokenReceiver.putExtra(
                                            "ThirdPartyTokenFromDb",
                                            strThirdPartyToken);

                                    sendBroadcast(intentTokenReceiver);
                                }

                                // The stored non-system token is always loaded into mTokenNonSys.
                                // It is broadcast, with an upush: prefix, only when no third-party
                                // token was found, so at most one of the two stored tokens is
                                // announced per start.
                                if (strUmengTokenFromDB != null)
                                {
                                    mTokenNonSys = strUmengTokenFromDB.getBytes();
                                    if (mThirdPartyPushToken == null)
                                    {
                                        String strSysToken = "upush:"
                                                + strUmengTokenFromDB;
                                        Intent intentTokenReceiver = new Intent(
                                                CommonHelper
                                                        .getPushMgrTokenReceiverAction());
                                        intentTokenReceiver
                                                .setPackage(getApplicationContext()
                                                        .getPackageName());
                                        intentTokenReceiver.putExtra(
                                                "UmengTokenFromDb", strSysToken);

                                        sendBroadcast(intentTokenReceiver);
                                    }
                                }

                                // The app's requested type takes effect only when a third-party
                                // token was recovered. The choice is saved, so a later start
                                // without PushType can restore it in the else branch below.
                                if (strPushTypeFromApp != null
                                        && mThirdPartyPushToken != null)
                                {
                                    PushLog.inst()
                                            .log("PushService.onStartCommand use third party push="
                                                    + strPushTypeFromApp);
                                    mPushType = strPushTypeFromApp;
                                    CommonHelper.setPushType(strPushTypeFromApp);
                                    mDbHelper.addOrUpdateStrKey2StrVal(
                                            "DBKeyUseThirdPartyPushFromAPPConfig", "true");
                                    mDbHelper.addOrUpdateStrKey2StrVal(
                                            "DBKeyThirdPartyPushType",
                                            strPushTypeFromApp);
                                }
                                else
                                {
                                    // With no recovered token, the saved configuration falls back
                                    // to the default type, so a later start without PushType will
                                    // not restore a third-party type.
                                    PushLog.inst()
                                            .log("PushService.onStartCommand can't get third party token from db, use yy push, manufacturer="
                                                    + intent.getStringExtra("PushType"));
                                    mDbHelper.addOrUpdateStrKey2StrVal(
                                            "DBKeyUseThirdPartyPushFromAPPConfig", "false");
                                    mDbHelper.addOrUpdateStrKey2StrVal(
                                            "DBKeyThirdPartyPushType", "yypush");
                                }
                            }
                            else
                            {
                                PushLog.inst()
                                        .log("PushService.onStartCommand use yy push, manufacturer="
                                                + intent.getStringExtra("PushType"));
                            }
                        }
                        else
                        {
                            // Reached when there is no intent, as on a sticky restart, or no
                            // PushType extra. The earlier choice is restored only when the app
                            // flag is "true" and the type and both tokens are all stored. Only the
                            // third-party token and the type are restored; mTokenNonSys keeps its
                            // current value.
                            String strThirdPartyToken = mDbHelper
                                    .getStrVal("DBKeyThirdPartyPushToken");
                            String strUmengTokenFromDB = mDbHelper
                                    .getStrVal("DBKeyThirdPartyUmengToken");
                            String strUseThirdPartyFromApp = mDbHelper
                                    .getStrVal("DBKeyUseThirdPartyPushFromAPPConfig");
                            String strThirdPartyPushType = mDbHelper
                                    .getStrVal("DBKeyThirdPartyPushType");

                            if (strUseThirdPartyFromApp != null
                                    && strUseThirdPartyFromApp.equals("true")
                                    && strThirdPartyPushType != null
                                    && strThirdPartyToken != null
                                    && strUmengTokenFromDB != null)
                            {
                                PushLog.inst()
                                        .log("PushService.onStartCommand use third party push, config from db: third push config="
                                                + strUseThirdPartyFromApp
                                                + ", third push type="
                                                + strThirdPartyPushType
                                                + ", third push token="
                                                + new String(
                                                        strThirdPartyToken)
                                                + ", umeng token="
                                                + new String(
                                                        strUmengTokenFromDB));

                                mThirdPartyPushToken = strThirdPartyToken
                                        .getBytes();
                                CommonHelper.setPushType(strThirdPartyPushType);
                                mPushType = CommonHelper.getPushType();
                            }
                            else
                            {
                                PushLog.inst()
                                        .log("PushService.onStartCommand not use third party push, config from db: third push config="
                                                + strUseThirdPartyFromApp
                                                + ", third push type="
                                                + strThirdPartyPushType);
                            }
                        }
                    }
                    else
                    {
                        // The intent carries PushType and at least one token. Both are adopted and
                        // saved, then any token the intent lacks is filled in from the database.
                        CommonHelper.setPushType(intent
                                .getStringExtra("PushType"));
                        mPushType = CommonHelper.getPushType();

                        if (intent.hasExtra("ThirdPartyToken"))
                        {
                            mThirdPartyPushToken = intent
                                    .getByteArrayExtra("ThirdPartyToken");
                            PushLog.inst().log(
                                    "PushService.onStartCommand use third party push, manufacturer="
                                            + mPushType
                                            + ", token="
                                            + ((mThirdPartyPushToken == null) ? "null"
                                                    : new String(
                                                            mThirdPartyPushToken)));
                        }
                        if (intent.hasExtra("UmengToken"))
                        {
                            mTokenNonSys = intent.getByteArrayExtra("UmengToken");
                            PushLog.inst().log(
                                    "PushService.onStartCommand use umeng push, mTokenNonSYs="
                                            + ((mTokenNonSys == null) ? "null"
                                                    : new String(
                                                            mTokenNonSys))
                                            + ", mPushType=" + mPushType);
                        }

                        mDbHelper.addOrUpdateStrKey2StrVal(
                                "DBKeyUseThirdPartyPushFromAPPConfig", "true");
                        mDbHelper.addOrUpdateStrKey2StrVal(
                                "DBKeyThirdPartyPushType",
                                intent.getStringExtra("PushType"));
                        // A token from the intent overwrites the stored one. Without one, the
                        // stored token is loaded and broadcast with the same manufacturer tag rule
                        // as above.
                        if (mThirdPartyPushToken != null)
                        {
                            mDbHelper.addOrUpdateStrKey2StrVal(
                                    "DBKeyThirdPartyPushToken",
                                    new String(mThirdPartyPushToken));
                        }
                        else
                        {
                            String strThirdPartyTokenFromDb = mDbHelper
                                    .getStrVal("DBKeyThirdPartyPushToken");
                            if (strThirdPartyTokenFromDb == null)
                            {
                                PushLog.inst()
                                        .log("PushService.onStartCommand, mThirdPartyPushToken from db is null");
                            }
                            else
                            {
                                mThirdPartyPushToken = strThirdPartyTokenFromDb
                                        .getBytes();

                                PushLog.inst()
                                        .log("PushService.onStartCommand app register third party push failed, third party token from db = "
                                                + strThirdPartyTokenFromDb);
                                if (android.os.Build.MANUFACTURER != null)
                                {
                                    if (android.os.Build.MANUFACTURER
                                            .equals("Xiaomi"))
                                    {
                                        strThirdPartyTokenFromDb = "xiaomi:"
                                                + strThirdPartyTokenFromDb;
                                    }
                                    else
                                    {
                                        strThirdPartyTokenFromDb = "huawei:"
                                                + strThirdPartyTokenFromDb;
                                    }
                                }

                                Intent intentTokenReceiver = new Intent(
                                        CommonHelper
                                                .getPushMgrTokenReceiverAction());
                                intentTokenReceiver
                                        .setPackage(getApplicationContext()
                                                .getPackageName());
                                intentTokenReceiver.putExtra(
                                        "ThirdPartyTokenFromDb",
                                        strThirdPartyTokenFromDb);

                                sendBroadcast(intentTokenReceiver);
                            }
                        }
                        // A fresh non-system token is saved first. It is broadcast only when the
                        // manufacturer is one of the two values named here and there is no
                        // third-party token; on other manufacturers nothing is broadcast for it.
                        if (mTokenNonSys != null)
                        {
                            mDbHelper.addOrUpdateStrKey2StrVal(
                                    "DBKeyThirdPartyUmengToken", new String(
                                            mTokenNonSys));
                            if (((android.os.Build.MANUFACTURER != null) && (android.os.Build.MANUFACTURER
                                    .equals("Xiaomi")))
                                    || (android.os.Build.MANUFACTURER
                                            .equals("HUAWEI")))
                            {
                                if (mThirdPartyPushToken == null)
                                {
                                    String strSysToken = "upush:"
                                            + new String(mTokenNonSys);
                                    Intent intentTokenReceiver = new Intent(
                                            CommonHelper
                                                    .getPushMgrTokenReceiverAction());
                                    intentTokenReceiver
                                            .setPackage(getApplicationContext()
                                                    .getPackageName());
                                    intentTokenReceiver.putExtra(
                                            "UmengTokenNotFromDb", strSysToken);

                                    sendBroadcast(intentTokenReceiver);
                                    PushLog.inst()
                                            .log("PushService.onStartCommand, mThirdPartyPushToken is null");
                                }
                            }
                        }
                        else
                        {
                            // With no fresh non-system token, a stored one is loaded and broadcast
                            // with the upush: prefix whatever the manufacturer is.
                            String strUmengTokenFromDb = mDbHelper
                                    .getStrVal("DBKeyThirdPartyUmengToken");
                            if (strUmengTokenFromDb == null)
                            {
                                PushLog.inst()
                                        .log("PushService.onStartCommand, mTokenNonSys is null");
                            }
                            else
                            {
                                mTokenNonSys = strUmengTokenFromDb.getBytes();

                                PushLog.inst()
                                        .log("PushService.onStartCommand app register umeng push failed, umeng token from db = "
                                                + strUmengTokenFromDb);
                                String strUmengToken = "upush:" + strUmengTokenFromDb;
                                Intent intentTokenReceiver = new Intent(
                                        CommonHelper
                                                .getPushMgrTokenReceiverAction());
                                intentTokenReceiver
                                        .setPackage(getApplicationContext()
                                                .getPackageName());
                                intentTokenReceiver.putExtra(
                                        "UmengTokenFromDb", strUmengToken);

                                sendBroadcast(intentTokenReceiver);
                            }
                        }
                    }
                }
                catch (Exception exception)
                {
                    // Any exception in the token handling is logged and swallowed. The push type
                    // and tokens set before the throw stay in place and startup goes on.
                    PushLog.inst().log(
                            "PushService.onStartCommand in third party push config error: "
                                    + StringUtil.exception2String(exception));
                }
            }

            // The wake-up alarm is armed before the library check, so it is set even on the start
            // that is about to return because native code is missing.
            WakeUpHelper.instance().setInit();
            setWakeUpBroadcastReceiver();

            if (!mLoadLibrary)
            {
                PushLog.inst().log(
                        "PushService.onStartCommand load library failed");
                return START_NOT_STICKY;
            }

            // A config file holding a valid IP turns on test mode here. Further below it also
            // points native setup at that IP and at the port from ConfigLoader.
            String strIP = ConfigLoader.readConfig();
            boolean bHasConfigIP = false;
            if (strIP != null && StringUtil.isIp(strIP) == true)
            {
                bHasConfigIP = true;
            }

            if((intent != null && intent.hasExtra("TestFlag") && intent.getBooleanExtra("TestFlag", false)==true) || bHasConfigIP == true)
            {
                PushLog.inst().log("PushService.onStartCommand bHasConfigIP=" + bHasConfigIP +", test");
                CommonHelper.setTestFlag(true);
            }

            // Comparing the stored flag with this start's flag detects a switch between test and
            // normal mode. The max broadcast id is reset here, and the stored token and device
            // info are wiped further below.
            boolean bLastLoginIsTest = mDbHelper.getTestFlagFromDB();
            boolean bThisLoginIsTest = CommonHelper.getTestFlag();
            if (bLastLoginIsTest != bThisLoginIsTest)
            {
                PushLog.inst().log(
                        "PushService.onStartCommand lastLoginIsTest="
                                + bLastLoginIsTest + ", thisLoginIsTest="
                                + bThisLoginIsTest + ", should reset max broad id");

                PushConfig.getPushConfig().resetMaxBroadId();
            }

            // Each first start builds a new NetworkTransceiver around a nativeHelper whose native
            // events come back through PushNativeEventHandler.
            networkTransceiver = new NetworkTransceiver(
                    new nativeHelper(getApplicationContext(),
                            new PushNativeEventHandler(this)));


            // The keepalive manager is created only here, which is why destroyKeepaliveMgr checks
            // for null.
            setKeepaliveMgr(new PushKeepaliveMgr(this));
            mKeepaliveMgr.onStartCommand();

            // setPush2AppSender reads the SendMsgSavely meta-data and applies it to the new
            // sender.
            setPush2AppSender(new Push2AppMsgSender(this));

            // A non-empty receiver list from the app replaces every stored receiver, so the
            // database holds the last non-empty list received. An empty list, or a missing extra,
            // falls back to the stored receivers. If the extra exists but yields a null list,
            // neither source is used.
            if (intent != null && intent.hasExtra("AppReceiverList")
                    && mPush2AppSender != null)
            {
                PushLog.inst().log(
                        "PushService.onStartCommand get app receiver list");

                ArrayList<ComponentName> arrayListReceiver = intent
                        .<ComponentName>getParcelableArrayListExtra("AppReceiverList");
                if (arrayListReceiver != null)
                {
                    PushLog.inst().log(
                            "PushService.onStartCommand get app receiver list successfully");
                    mPush2AppSender.addAppReceivers(arrayListReceiver);

                    if (arrayListReceiver.size() > 0)
                    {
                        mDbHelper.clearAllReceivers();
                        for (ComponentName componentName : arrayListReceiver)
                        {
                            mDbHelper.addReceiver(componentName.getPackageName(),
                                    componentName.getClassName());
                        }
                    }
                    else
                    {
                        PushLog.inst().log(
                                "PushService.onStartCommand get app receiver list.size=0");
                        getAppReceiversFromDB();
                    }
                }
            }
            else
            {
                PushLog.inst().log(
                        "PushService.onStartCommand get app receivers failed, try get receivers from db");
                getAppReceiversFromDB();
            }

            // The connectivity receiver is registered only on this path, after the library check.
            // That is why unRegisterAllReceiver unregisters it only when the library loaded.
            networkReceiver = new PushNetworkChangeReceiver(this);
            IntentFilter mNetIntentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, mNetIntentFilter);

            // Must come after the token handling above, because it packs mThirdPartyPushToken,
            // mTokenNonSys and mPushType into the info sent to native code. It also fills
            // mDeviceID and mMac, which are read just below.
            setPushInfo2JNI();

            // The HTTP task tag is set at most once; a tag that is already present is kept.
            if (HttpTaskMgr.instance().getTag() == null && mMac != null
                    && mDeviceID != null)
            {
                HttpTaskMgr.instance().setTag(
                        "Mac-" + new String(mMac) + "-DeviceID-"
                                + new String(mDeviceID));
            }

            PushLog.inst().log(
                    "PushService.onStartCommand my deviceid is "
                            + new String(
                                    mDeviceID == null ? "0".getBytes() : mDeviceID));
            PushLog.inst().log(
                    "PushService.onStartCommand my maxbroad is "
                            + PushConfig.getPushConfig().getMaxBroadId());
            PushLog.inst().log(
                    "PushService.onStartCommand my token is " + tokenID);

            // Native code learns the current network state, as the enum ordinal, before the native
            // service is started further down.
            PushReqNetworkChanged reqNetState = new PushReqNetworkChanged();
            reqNetState.mNetStatus = NetUtil.getNetworkState(this).ordinal();
            nativeHelper.sendRequest(reqNetState.getType(),
                    reqNetState.marshall());

            PushLog.inst().log(
                    "PushService.onStartCommand push service class name="
                            + getClass().getName() + ", process name="
                            + AppPackageUtil.getCurrentProcessName(this));

            // With a config IP, native setup gets that IP and the port from ConfigLoader, and the
            // test flag is forced on. Otherwise only a test flag already set by the intent is
            // passed on through setTestFlag.
            if (bHasConfigIP == true)
            {
                PushLog.inst().log("PushService.onStartCommand onStartCommand use config ip");
                nativeHelper.setup((char) 0, String.valueOf(CommonHelper.getVersion()).getBytes(), null,
                        strIP.getBytes(), ConfigLoader.readPort(), null, 0);
                nativeHelper.setAPIP(strIP.getBytes());
                CommonHelper.setTestFlag(true);
            }
            else
            {
                if (CommonHelper.getTestFlag() == true)
                {
                    PushLog.inst().log(
                            "PushService.onStartCommand onStartCommand use test flag");
                    nativeHelper.setTestFlag();
                }
            }
            // Saved after every change to the test flag, so the next start compares against the
            // final value of this one.
            mDbHelper.saveTestFlagToDB(CommonHelper.getTestFlag());

            // A missing token, or a switch between test and normal mode, wipes the stored device
            // info and token and starts from StateInit; otherwise the service starts in
            // StateConnecting. The field is assigned directly, bypassing setState, so no TCP
            // timeline row and no first ping happen here.
            if (getTokenID() == null
                    || CommonHelper.getTestFlag() != bLastLoginIsTest)
            {
                mDbHelper.removePushDeviceInfo();
                mDbHelper.removeTokenIDFromDB();
                state = new StateInit();
            }
            else
            {
                state = new StateConnecting();
            }

            // The native link is started only when the receiver reports a network. The connecting
            // flag in PushState is set first, matching enableConnectivity.
            if (networkReceiver.isNetworkAvailable())
            {
                PushState.getInstance().setLinkConnecting(true);
                nativeHelper.startService();
            }
        }

        // Runs on every start. After a failed load the first start has already returned above, so
        // any later start ends the process here.
        if (!mLoadLibrary)
        {
            PushLog.inst().log(
                    "PushService.onStartCommand load library failed 2");
            System.exit(0);
        }

        // Android passes a null intent when it recreates a sticky service, so WakeUpHelper is told
        // this start was automatic.
        if (intent == null)
        {
            PushLog.inst().log(
                    "PushService.onStartCommand intent == null");
            WakeUpHelper.instance().setServiceAutoStart();
        }

        // Each start that carries AppID registers that app. A missing AppTicket registers it with
        // a null ticket, and an AppID seen before replaces its earlier ticket.
        if (intent != null && intent.hasExtra("AppID"))
        {
            if(intent.hasExtra("AppTicket"))
            {
                byte[] ticket = intent.getByteArrayExtra("AppTicket");
                if(ticket != null)
                {
                    PushLog.inst().log("PushService.onStartCommand ticket.size=" + ticket.length);
                }
                else
                {
                    PushLog.inst().log("PushService.onStartCommand ticket=null");
                }
                onAppRegister(intent.getIntExtra("AppID", 0), ticket);
            }
            else
            {
                onAppRegister(intent.getIntExtra("AppID", 0), null);
            }
        }

        // Registered once per service instance. The field stays set until unRegisterAllReceiver
        // clears it, so later starts skip this block.
        if (mScreenChangedReceiver == null)
        {
            mScreenChangedReceiver = new PushScreenChangedReceiver();
            mScreenChangedReceiver.setPushService(this);
            IntentFilter screenChangedFilter = PushScreenChangedReceiver
                    .getIntentFilter();
            registerReceiver(mScreenChangedReceiver, screenChangedFilter);
        }

        return START_STICKY;
    }

    public PushKeepaliveMgr getKeepaliveMgr()
    {
        return mKeepaliveMgr;
    }

    public void setKeepaliveMgr(PushKeepaliveMgr keepaliveMgr)
    {
        mKeepaliveMgr = keepaliveMgr;
    }

    public Push2AppMsgSender getPush2AppSender()
    {
        return mPush2AppSender;
    }

    /**
     * Applies the SendMsgSavely meta-data flag to the new sender. A failed package lookup leaves
     * the flag false, so setMsgSavely is not called.
     */
    public void setPush2AppSender(Push2AppMsgSender push2AppSender)
    {
        mPush2AppSender = push2AppSender;
        if (mPush2AppSender != null && getSendMsgSavely() == true)
        {
            PushLog.inst().log("PushService.setPush2AppSender true");
            mPush2AppSender.setMsgSavely();
        }
        else
        {
            PushLog.inst().log("PushService.setPush2AppSender false");
        }
    }

    /**
     * Loads the token from the stored device info on first use and caches it. A null result is not
     * cached, so the database is asked again on every call until a token exists.
     */
    public String getTokenID()
    {
        if (tokenID == null)
        {
            PushDBHelper.PushDeviceInfo deviceInfo = mDbHelper
                    .getPushDeviceInfo();
            if (deviceInfo != null)
            {
                tokenID = deviceInfo.mToken;
            }
            else
            {
                PushLog.inst().log("PushService.getTokenID, get token failed");
            }
        }
        return tokenID;
    }

    /**
     * This and the other result forwarders below need mPush2AppSender, which exists only after the
     * first onStartCommand.
     */
    public void regPushAppRes(int appID, String token, int resultCode)
    {
        mPush2AppSender.sendRegPushAppRes(appID, token, resultCode);
    }

    public void unregPushAppRes(int appID, String token, int resultCode)
    {
        mPush2AppSender.sendUnregPushAppRes(appID, token, resultCode);
    }

    public void setTagRes(int appID, int resultCode)
    {
        mPush2AppSender.sendSetTagRes(appID, resultCode);
    }

    public void delTagRes(int appID, int resultCode)
    {
        mPush2AppSender.sendDelTagRes(appID, resultCode);
    }

    public void pushDeviceInfoRes(int appID, Map<String, String> map,
            int resultCode)
    {
        mPush2AppSender.sendPushDeviceInfoRes(appID, map, resultCode);
    }


    /**
     * Reads only the first line of the log config file and uses it as the log directory, then
     * initialises PushLog with the application context and a tag. Nothing is set up when the file
     * does not exist, and any error is swallowed silently, which is why this method's single trace
     * line uses android.util.Log. The finally block closes the reader even when readLine throws.
     */
    private void initLog()
    {
        try
        {
            String strLogPath = PushFileHelper.instance().getPushLogConfigFilePath();
            Log.i("PushService", "log path=" + strLogPath);
            File file = new File(strLogPath);
            if (file.exists() == true)
            {
                BufferedReader bufferedReader = new BufferedReader(
                        new FileReader(file));
                String strPath;
                try
                {
                    strPath = bufferedReader.readLine();
                }
                finally
                {
                    bufferedReader.close();
                }
                if (strPath != null)
                {
                    PushLog.inst().setupLogDir(strPath);
                }

                PushLog.inst().init(this.getApplicationContext());
                PushLog.inst().setTag("PushSvc");
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Checks run in this order: the message id's validity in the database, a non-null body, then
     * the special types, which are handled without being recorded. Remaining messages are
     * recorded, but only those addressed to this app's own key are unmarshalled and delivered;
     * messages for other keys are stored and dropped.
     */
    public void handlePushMessage(PushMessage pushMessage)
    {
        PushLog.inst().log(
                "PushService.handlePushMessage received msg, id = "
                        + pushMessage.msgID + ",appKey = "
                        + pushMessage.appKey + ",msgType = "
                        + pushMessage.msgType + ",uid = "
                        + pushMessage.uid);
        if (!mDbHelper.checkMsgValidity(pushMessage.msgID))
        {
            PushLog.inst().log(
                    "PushService.handlePushMessage pushservice " + pushMessage.msgID
                            + " is not valid");
            return;
        }

        if (pushMessage.msgBody == null)
        {
            PushLog.inst().log(
                    "PushService.handlePushMessage pushservice msgbody is null");
            return;
        }

        if (handleSpecialPushMsg(pushMessage) == true)
        {
            return;
        }

        mDbHelper.recordMsg(pushMessage, false);
        if (pushMessage.appKey == AppPackageUtil
                .getAppKey(getApplicationContext()))
        {
            InternalServiceBroadcastMsg pushBody = new InternalServiceBroadcastMsg();
            pushBody.unmarshall(pushMessage.msgBody);

            handlePushMsgWithAppkey(pushMessage, pushBody);
        }
    }

    /**
     * A notification is shown only when the body and its exMsgs exist and none of the three body
     * flags vetoes it. notifyWhenAppNotRunning vetoes when the package is running,
     * notifyWhenAppInBackGround vetoes when the running status equals 2, and
     * notifyWhenAppNotInFrontGround vetoes when the app is not in front.
     */
    private boolean shouldShowNotification(InternalServiceBroadcastMsg body)
    {
        if ((body != null) && (body.exMsgs != null))
        {
            if (body.notifyWhenAppNotRunning()
                    && AppPackageUtil.isPackageRunning(this, getPackageName()))
            {
                return false;
            }
            if (body.notifyWhenAppInBackGround()
                    && AppPackageUtil.getAppRunningStatus(this, getPackageName()) == 2)
            {
                return false;
            }
            if (body.notifyWhenAppNotInFrontGround()
                    && AppPackageUtil.isAppInFrontground(this, getPackageName()) == false)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the message type is handled here and must skip recordMsg and pass-through;
     * only types 100 to 103 and 10000 count as special. The notification types return true even
     * when the message is dropped, so a special message never reaches the app as a pass-through.
     */
    private boolean handleSpecialPushMsg(PushMessage pushMessage)
    {
        PushLog.inst().log(
                "PushService.handleSpecialPushMsg appid="
                        + pushMessage.appKey + ", uid="
                        + pushMessage.uid
                        + ", msgID=" + pushMessage.msgID);

        switch (pushMessage.msgType)
        {
        case 100:
            // Type 100 is left to the third-party channel when that is on and the push type is
            // neither the default nor Mix. Types 101 to 103 below test only for the default type,
            // so under Mix those three are still handled here while type 100 is not.
            if ((CommonHelper.getThirdPartyPush() == true)
                    && !CommonHelper.getPushType().equals("yypush")
                    && !CommonHelper.getPushType().equals("Mix"))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg, push service to send notificaion only, use third party push");
                return true;
            }
            PushLog.inst()
                    .log("PushService.handleSpecialPushMsg push service to send notificaion only");
            InternalServiceBroadcastMsg simpleBody = new InternalServiceBroadcastMsg();
            simpleBody.unmarshall(pushMessage.msgBody);

            // A missing exMsgs, a missing title or a veto from shouldShowNotification drops the
            // message, which still counts as handled.
            if ((simpleBody.exMsgs == null) || (simpleBody.title == null)
                    || (shouldShowNotification(simpleBody) == false))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg Notification test invalid args to notify only");
                return true;
            }

            Intent intentNotifyOnly = new Intent();
            setSpecialPushMsgIntent(intentNotifyOnly,
                    "PushNotificationCmdOnly", simpleBody,
                    pushMessage.msgID);
            // The notification is built in RemoteService from the intent extras; this service only
            // starts it.
            startRemoteService(intentNotifyOnly, pushMessage);

            return true;
        case 101:
            if ((CommonHelper.getThirdPartyPush() == true)
                    && !CommonHelper.getPushType().equals("yypush"))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg, push service to send notificaion to open url, use third party push");
                return true;
            }
            PushLog.inst()
                    .log("PushService.handleSpecialPushMsg push service to send notificaion to open url");
            InternalServiceBroadcastMsg openURLBody = new InternalServiceBroadcastMsg();
            openURLBody.unmarshall(pushMessage.msgBody);

            if ((openURLBody.exMsgs == null) || (openURLBody.title == null)
                    || (shouldShowNotification(openURLBody) == false))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg Notification test invalid args to open url");
                return true;
            }

            Intent intentOpenURL = new Intent();
            setSpecialPushMsgIntent(intentOpenURL,
                    "PushNotificationCmdOpenURL", openURLBody,
                    pushMessage.msgID);
            startRemoteService(intentOpenURL, pushMessage);

            return true;
        case 102:
            if ((CommonHelper.getThirdPartyPush() == true)
                    && !CommonHelper.getPushType().equals("yypush"))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg, push service to send notificaion to open app, use third party push");
                return true;
            }
            PushLog.inst()
                    .log("PushService.handleSpecialPushMsg push service to send notificaion to open app");
            InternalServiceBroadcastMsg openAppBody = new InternalServiceBroadcastMsg();
            openAppBody.unmarshall(pushMessage.msgBody);

            if ((openAppBody.exMsgs == null) || (openAppBody.title == null)
                    || (shouldShowNotification(openAppBody) == false))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg Notification test invalid args to open app");
                return true;
            }

            Intent intentOpenApp = new Intent();
            setSpecialPushMsgIntent(intentOpenApp,
                    "PushNotificationCmdStartApp", openAppBody,
                    pushMessage.msgID);

            startRemoteService(intentOpenApp, pushMessage);
            return true;
        case 103:
            if ((CommonHelper.getThirdPartyPush() == true)
                    && !CommonHelper.getPushType().equals("yypush"))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg, push service to send notificaion to open activity, use third party push");
                return true;
            }
            PushLog.inst()
                    .log("PushService.handleSpecialPushMsg push service to send notificaion to open activity");
            InternalServiceBroadcastMsg openActiviyBody = new InternalServiceBroadcastMsg();
            openActiviyBody.unmarshall(pushMessage.msgBody);

            // Type 103 also needs an activity entry in exMsgs that names an activity existing in
            // this package. The checks stop at the first failure, so isActivityExist is called
            // only after the key is known to be present.
            if ((openActiviyBody.exMsgs == null)
                    || (openActiviyBody.title == null)
                    || (openActiviyBody.exMsgs.containsKey("activity") == false)
                    || (shouldShowNotification(openActiviyBody) == false)
                    || (AppPackageUtil.isActivityExist(this,
                            getPackageName(),
                            openActiviyBody.exMsgs.get("activity")) == false))
            {
                PushLog.inst()
                        .log("PushService.handleSpecialPushMsg Notification test invalid args to open activity");
                return true;
            }

            Intent intentStartActivity = new Intent();
            setSpecialPushMsgIntent(intentStartActivity,
                    "PushNotificationCmdStartActivity",
                    openActiviyBody, pushMessage.msgID);
            startRemoteService(intentStartActivity, pushMessage);
            return true;
        // Type 10000 is queued in HttpTaskMgr. The queue runs at once only on Wi-Fi; on other
        // networks the task waits for a later handleTasks call.
        case 10000:
            HttpTaskMgr.instance().addTask(pushMessage);
            if (networkReceiver.isWifi())
            {
                HttpTaskMgr.instance().handleTasks();
            }
            return true;
        default:
            return false;
        }
    }

    /**
     * Tries the telephony device id, then the ANDROID_ID secure setting, then a fixed placeholder
     * string. Any exception, such as a SecurityException when permission is missing, also returns
     * the placeholder, so the result is never null.
     */
    private String getDeviceIDFromMobile()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId == null)
            {
                PushLog.inst().log(
                        "PushService.getDeviceIDFromMobile dev id returns null.");
                deviceId = android.provider.Settings.Secure.getString(
                        getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                if (deviceId == null)
                {
                    PushLog.inst().log(
                            "PushService.getDeviceIDFromMobile android id returns null.");
                    deviceId = "YY_FAKE_DEV_ID";
                }
            }
            return deviceId;
        }
        catch (Exception exception)
        {
            PushLog.inst().log(
                    "PushService.getDeviceIDFromMobile error: "
                            + StringUtil.exception2String(exception));
            return "YY_FAKE_DEV_ID";
        }
    }

    /**
     * Uses the same chain as getDeviceIDFromMobile, but the last fallback is a random UUID. A
     * device without either id therefore gets a different value on every call, and setPushInfo2JNI
     * stores whichever value it received in mDeviceID.
     */
    private String getDeviceIDFromMobile2()
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId == null)
            {
                PushLog.inst().log(
                        "PushService.getDeviceIDFromMobile dev id returns null.");
                deviceId = android.provider.Settings.Secure.getString(
                        getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                if (deviceId == null)
                {
                    PushLog.inst().log(
                            "PushService.getDeviceIDFromMobile android id returns null, use fake device id="+deviceId);
                    deviceId = UUID.randomUUID().toString();
                }
            }
            return deviceId;
        }
        catch (Exception exception)
        {
            PushLog.inst().log(
                    "PushService.getDeviceIDFromMobile error: "
                            + StringUtil.exception2String(exception));
            return UUID.randomUUID().toString();
        }
    }

    public byte[] getCurrentDeviceID()
    {
        return mDeviceID;
    }

    /**
     * Returns the Wi-Fi MAC address URL-encoded as UTF-8 bytes, so each colon becomes %3A. A
     * missing Wi-Fi service, connection info or address, or any exception, returns the fixed
     * placeholder bytes instead.
     */
    private byte[] getMac()
    {
        try
        {
            WifiManager wifimanage = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifimanage != null)
            {
                WifiInfo wifiinfo = wifimanage.getConnectionInfo();
                if (wifiinfo != null)
                {
                    String macAddress = wifiinfo.getMacAddress();
                    if (macAddress != null)
                    {
                        try
                        {
                            String strEncodedMacAddress = URLEncoder.encode(
                                    macAddress, "UTF-8");
                            if (strEncodedMacAddress != null)
                            {
                                return strEncodedMacAddress.getBytes();
                            }
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return "YY_FAKE_MAC".getBytes();
        }
        catch (Exception exception)
        {
            PushLog.inst().log(
                    "PushService.getMac error: "
                            + StringUtil.exception2String(exception));
            return "YY_FAKE_MAC".getBytes();
        }
    }

    public byte[] getCurrentMac()
    {
        return mMac;
    }

    public String getModel()
    {
        return android.os.Build.MODEL;
    }

    public int serviceGetVersion()
    {
        return CommonHelper.getVersion();
    }


    /**
     * Posts what and obj as a Message to mEventHandler, so background threads hand their results
     * back through the handler instead of changing service state on their own thread. It does
     * nothing when the handler is missing.
     */
    public void sendEventToServiceOnMainThread(int what, Object obj)
    {
        if ((this == null) || (mEventHandler == null))
        {
            return;
        }
        Message msg = mEventHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mEventHandler.sendMessage(msg);
    }

    /**
     * The central event dispatcher. Native log lines, AP connect info, relogin failures and
     * network-access results are handled here and return early. App register, app deregister and
     * process exit are handled here and then also passed on, together with every other event type,
     * to the current State's handleEvent.
     */
    public void sendEventToService(int what, Object obj)
    {
        if (what == EventType.EVENT_NATIVE_LOG)
        {
            com.yy.pushsvc.msg.PushLog pushLog = (com.yy.pushsvc.msg.PushLog) obj;
            if (pushLog.log != null)
            {
                PushLog.inst().log(new String(pushLog.log));
            }
            return;
        }
        else if (what == EventType.INTERNAL_EVENT_APP_DEREGISTER)
        {
            PushLog.inst().log("PushService.sendEventToService deregister");
            onAppDeregister((Integer) obj);
        }
        else if (what == EventType.INTERNAL_EVENT_APP_REGISTER)
        {
            PushLog.inst().log("PushService.sendEventToService register");
            InternalRegCaredAppKey caredAppKey = (InternalRegCaredAppKey) obj;
            onAppRegister(caredAppKey.mAppKey, caredAppKey.mTicket);
        }
        else if (what == EventType.EVENT_CONN_TO_AP)
        {
            // The connected AP address is shared with PushState and PushPingMgr; the state machine
            // never sees this event.
            PushEvtConnToAp arrs = (PushEvtConnToAp) obj;
            PushLog.inst().log(
                    "PushService.sendEventToService login to ap, ip=" + arrs.mApIp
                            + ", port=" + arrs.mPort);
            PushState.getInstance().setApIp(arrs.mApIp);
            PushPingMgr.getInstance().setApIP(arrs.mApIp);
            return;
        }
        else if (what == EventType.EVENT_RELOGIN_FAILED)
        {
            // A failure report that arrives after the link is up is ignored, so it is not counted
            // and schedules no relogin.
            if (state instanceof StateConnected)
            {
                PushLog.inst()
                        .log("PushService.sendEventToService relogin failed, state is connected now");
                return;
            }

            PushState.getInstance().increaseLinkFailedTimes();
            // Picks the back-off delay from the failure count: mReloginTimes 0 gives 30000 ms, 1
            // gives 60000 ms, and 4 gives 480000 ms. Any count of 5 or more stays on the last
            // element, 480000 ms. setState resets mReloginTimes to 0 on connect.
            int index = (mReloginTimes < mReloginIntervals.length) ? mReloginTimes
                    : (mReloginIntervals.length - 1);

            // Any pending relogin task is removed first, so at most one is queued and its delay
            // follows the newest failure count. The check below therefore finds none and adds a
            // fresh task.
            mTimerWorker.removeThisKindOfTask(PushReloginTimerTask.class
                    .getName());

            if (!mTimerWorker.hasThisKindOfTask(PushReloginTimerTask.class
                    .getName()))
            {
                PushLog.inst()
                        .log("PushService.sendEventToService relogin failed, failed times="
                                + PushState.getInstance().getLinkFailedTimes()
                                + ", new relogin try will after "
                                + mReloginIntervals[index] + " ms");
                mTimerWorker.addTask(new PushReloginTimerTask(
                        mReloginIntervals[index], false));
                // Moves the next failure one step further along mReloginIntervals, until the last
                // element is reached.
                mReloginTimes++;
            }
            else
            {
                PushLog.inst()
                        .log("PushService.sendEventToService PushService.sendEventToService relogin failed, failed times="
                                + PushState.getInstance().getLinkFailedTimes()
                                + ", has relogin task waiting");
            }

            // Every second failure, probe whether the network is reachable at all
            if (PushState.getInstance().getLinkFailedTimes() % 2 == 0)
            {
                // The network probe runs on its own named thread, off the caller's thread. Its
                // result comes back through sendEventToServiceOnMainThread as
                // INTERNAL_EVENT_NETWORK_ACCESS. If the probe throws, the error is logged and no
                // event is posted.
                final PushService pushService = this;
                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                        PushLog.inst()
                                .log("PushService.sendEventToService thread run, ping internet start");
                        try
                        {
                            Thread.currentThread().setName(
                                    "YY_PushSdk_LinkFail");

                            NetUtil.ENetworkAccess networkAccess = NetUtil
                                    .getAccessToCurrentNetwork(getApplicationContext());
                            pushService
                                    .sendEventToServiceOnMainThread(
                                            EventType.INTERNAL_EVENT_NETWORK_ACCESS,
                                            networkAccess);
                            PushLog.inst()
                                    .log("PushService.sendEventToService thread run, ping internet end, getAccessToCurrentNetwork="
                                                    + networkAccess.toString());
                        }
                        catch (Exception exception)
                        {
                            PushLog.inst()
                                    .log("PushService.sendEventToService thread run, getAccessToCurrentNetwork has error: "
                                            + StringUtil
                                                    .exception2String(exception));
                        }
                    }
                };
                Thread thread = new Thread(runnable);
                thread.start();
            }
            return;
        }
        else if (what == EventType.INTERNAL_EVENT_NETWORK_ACCESS)
        {
            PushLog.inst()
                    .log("PushService.sendEventToService get net access="
                            + ((NetUtil.ENetworkAccess) obj).toString()
                            + ", state=" + state.getName());
            // Each result is stored with a wall-clock timestamp; uploadPushStatesToServer later
            // sends these rows as type 5.
            mDbHelper.addAppNetworkAccess(
                    ((NetUtil.ENetworkAccess) obj).ordinal(),
                    PushTimeCalculator.getCurrentTimeSecond());
            if ((((NetUtil.ENetworkAccess) obj) == NetUtil.ENetworkAccess.ACCESS)
                    && (state instanceof StateConnectionBroken))
            {
                // Automatic log upload is tried at most once per service instance: the flag is set
                // as soon as the config allows it, even when no upload gets scheduled. A task
                // 60000 ms ahead is added only when the last upload-log command time is at least
                // 86400 seconds (one day) old; with no stored time, nothing is scheduled.
                if ((PushConfigHelper.getInstance().getAutoUploadLog() == true)
                        && (mHasAlreadyUploadLog == false))
                {
                    mHasAlreadyUploadLog = true;
                    PushDBHelper.PushCmdTime time = mDbHelper
                            .getCmdTime("PushCmdUploadLog");
                    if (time != null)
                    {
                        if ((PushTimeCalculator.getCurrentTimeSecond()
                                - time.mTime) >= 86400)
                        {
                            mTimerWorker
                                    .addTask(new PushUploadLogTimerTask(60000,
                                            false));
                        }
                    }
                }
            }

            // A reachable network while the state is not connected forces a full link reconnect,
            // which also resets the state to StateInit.
            if ((((NetUtil.ENetworkAccess) obj) == NetUtil.ENetworkAccess.ACCESS)
                    && !(state instanceof StateConnected))
            {
                linkReconnect();
            }
            return;
        }
        else if (what == EventType.INTERNAL_EVENT_PROC_EXIT)
        {
            // Posted by the library-load failure thread. stopSelf leads to onDestroy, which ends
            // the process because mShouldExit is now set. The event still goes on to the current
            // state below.
            PushLog.inst().log("PushService.sendEventToService exit");
            mShouldExit = true;
            stopSelf();
        }

        // The state is null until the first onStartCommand sets it, so events that arrive earlier
        // reach no state.
        if (state != null)
        {
            state.handleEvent(this, what, obj);
        }

    }

    /**
     * Both connectivity helpers set the connecting flag in PushState before calling native code,
     * and they catch Throwable, so a native linkage error is logged rather than thrown.
     */
    private void enableConnectivity()
    {
        try
        {
            PushLog.inst().log(
                    "PushService.enableConnectivity connectivity is enabled.");
            PushState.getInstance().setLinkConnecting(true);
            nativeHelper.startService();
        }
        catch (Throwable e)
        {
            PushLog.inst().log(
                    "PushService.enableConnectivity nativeHelper lib error");
        }
    }

    private void disableConnectivity()
    {
        PushLog.inst().log(
                "PushService.disableConnectivity connectivity is disabled.");
        try
        {
            PushState.getInstance().setLinkConnecting(false);
            nativeHelper.stopService();
        }
        catch (Throwable e)
        {
            PushLog.inst().log(
                    "PushService.disableConnectivity nativeHelper lib error");
        }
    }

    /**
     * When connected, the native link is started again. When disconnected, it is stopped and a
     * single relogin is scheduled 300000 ms (5 minutes) later.
     */
    public void resumeConnectivity(boolean isConnected)
    {
        if (isConnected)
        {
            enableConnectivity();
        }
        else
        {
            disableConnectivity();

            mTimerWorker.addTask(new PushReloginTimerTask(300000L, false));
        }
    }

    /**
     * Request 301 asks native code to rebuild the link. The state is reset through setState, which
     * also records a TCP down period if the link had been up.
     */
    public void linkReconnect()
    {
        networkTransceiver.sendRequest(301,
                new PushReqLinkReconnect().marshall());

        setState(new StateInit());
    }

    /**
     * Works like linkReconnect, but sends request 302 built from PushReqCurrentLinkReconnect.
     */
    public void currentLinkReconnect()
    {

        networkTransceiver.sendRequest(302,
                new PushReqCurrentLinkReconnect().marshall());

        setState(new StateInit());

    }

    /**
     * Records or replaces the ticket for an app key; a null ticket is stored as it is.
     * getAllRegisterAppKeysToTickets returns this same map object, so the change is visible to its
     * callers.
     */
    public void onAppRegister(int appKey, byte[] ticket)
    {
        PushLog.inst().log("PushService.onAppRegister");

        if (tokenID != null && mPush2AppSender != null)
        {
        }
        if (mRegisteredAppToTicketList != null)
        {
            mRegisteredAppToTicketList.put(appKey, ticket);
        }
    }

    /**
     * Removing a key that was never registered leaves the map unchanged.
     */
    public void onAppDeregister(Integer appKey)
    {
        if (mRegisteredAppToTicketList != null)
        {
            mRegisteredAppToTicketList.remove(appKey);
        }
    }

    public Map<Integer, byte[]> getAllRegisterAppKeysToTickets()
    {
        return mRegisteredAppToTicketList;
    }

    /**
     * A null state is ignored. The old state is read only for the log line; the field is assigned
     * last, after the TCP timeline and the connect actions. Timeline rule: a stored status of 1
     * followed by any non-connected state closes the open row at the current time and opens a
     * disconnected row. A stored status of 0 followed by StateConnected does the reverse. Any
     * other combination leaves the table unchanged.
     */
    public void setState(State state)
    {
        if (state != null)
        {
            PushLog.inst().log(
                    "PushService.setState from " + this.state.getName()
                            + ", to " + state.getName());

            if (mDbHelper != null)
            {
                long time = PushTimeCalculator.getCurrentTimeSecond();
                int nLastTcpStatus = mDbHelper.getLastTcpStatus();
                if ((nLastTcpStatus == 1) && !(state instanceof StateConnected))
                {
                    PushLog.inst().log(
                            "PushService.setState tcp from conn to disconn, unix time stamp="
                                    + time + ", time="
                                    + PushTimeCalculator.secondToDate(time));
                    mDbHelper.updateTcpStatusToTimetable(time);
                    mDbHelper.addTcpStatusToTimetable(false, time, time);
                }
                else if ((nLastTcpStatus == 0)
                        && (state instanceof StateConnected))
                {
                    PushLog.inst().log(
                            "PushService.setState tcp from disconn to conn, unix time stamp="
                                    + time + ", time="
                                    + PushTimeCalculator.secondToDate(time));
                    mDbHelper.updateTcpStatusToTimetable(time);
                    mDbHelper.addTcpStatusToTimetable(true, time, time);
                }
                else
                {
                    PushLog.inst().log("PushService.setState tcp no changed");
                }
            }

            // Entering StateConnected clears the ping, pong, login-failure and relogin counters,
            // then sends the first APPing and counts it. getSendPingTimes therefore returns 1
            // right after a connect.
            if (state instanceof StateConnected)
            {
                resetSendPingTimes();
                resetRecvPongTimes();

                resetLoginResNot200Times();
                mReloginTimes = 0;
                PushState.getInstance().resetLinkFailedTimes();

                PushLog.inst()
                        .log("PushService.setState newState is StateConnected, connected to PushService and send the first ping!");
                networkTransceiver.sendRequest(new APPing());
                increaseSendPingTimes();
            }
            this.state = state;
        }
    }

    public State getState()
    {
        return state;
    }

    public NetworkTransceiver getNetworkTransceiver()
    {
        return networkTransceiver;
    }

    /**
     * Arms a repeating RTC_WAKEUP alarm that broadcasts the wake-up action every mWakeUpTimeLag
     * seconds, with the first broadcast one interval from now: 300 * 1000 = 300000 ms. The
     * broadcast has no explicit target, so the app's wake-up receivers must listen for that
     * action.
     */
    private void setWakeUpBroadcastReceiver()
    {
        PushLog.inst().log(
                "PushService.setWakeUpBroadcastReceiver enter");
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(CommonHelper.getWakeUpBroadcastAction());
        PendingIntent pt = PendingIntent.getBroadcast(this, 0, alarmIntent,0x08000000);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + mWakeUpTimeLag * 1000,
                mWakeUpTimeLag * 1000,
                pt);
    }

    /**
     * Uses the cached token or, failing that, the persisted one; with neither, nothing is reported
     * and nothing is sent. The token, the app key and the package name are passed to dhv.zue
     * inside a try, so a failure there does not stop the reports or the send to the app.
     */
    public void sendToken2App()
    {
        String token = tokenID;
        if (token == null)
        {
            token = mDbHelper.getTokenIDFromPersistence();
        }
        if(token != null)
        {
            try
            {
                Map<String, String> exMsg = new TreeMap<String, String>();
                exMsg.put("Token", token);
                exMsg.put("AppKey", String.valueOf(AppPackageUtil
                        .getAppKey(getApplicationContext())));
                exMsg.put("PkgName", getApplication().getPackageName());

                dhv.zue(exMsg);
            }
            catch(Exception exception)
            {
                PushLog.inst().log("PushService.sendToken2App CrashReport.setExtInfo failed: " + (exception != null ? exception.toString() : "null"));
            }


            // Both report calls pass the flags read from their getters, so PushReporter decides
            // from those flags whether to report.
            PushReporter.getInstance().reportReturnCodeToMetrics(getUploadYYTokenResToMetrics(), "YYTokenState", String.valueOf(500));
            PushReporter.getInstance().reportSucEvtToHiido(getUploadYYTokenResToHiido(),getAccoutFromDB(), "YyTokenResEventId", getTokenID());

            mPush2AppSender.sendToken(
                    AppPackageUtil.getAppKey(this), token.getBytes());
        }


    }

    public PushDBHelper getDB()
    {
        return mDbHelper;
    }

    /**
     * A click records state value 4 for the message. Receipt records value 2, both here and in the
     * static onAppReceiveMsg.
     */
    public void onClickNotification(long msgID)
    {
        PushLog.inst().log("PushService.onClickNotification msgID=" + msgID);
        mDbHelper
                .addMsgState(msgID, 4L);
    }

    public void onAppReceivedPushMsg(long msgID)
    {
        mDbHelper.addMsgState(msgID, 2L);
    }

    /**
     * Reads the SendMsgSavely meta-data flag and returns false when the key is absent or the
     * package lookup fails. The two readers below follow the same pattern with their own keys.
     */
    private boolean getSendMsgSavely()
    {
        boolean bSendMsgSavely = false;
        try
        {
            bSendMsgSavely = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getBoolean("SendMsgSavely", false);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return bSendMsgSavely;
    }

    private boolean getTestFlagFromMainfest()
    {
        boolean bTestFlag = false;
        try
        {
            bTestFlag = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getBoolean("YYPushTest", false);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return bTestFlag;
    }

    private boolean getRestartFlagFromMainfest()
    {
        boolean bRestart = false;
        try
        {
            bRestart = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getBoolean("YYPushRestart", true);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return bRestart;
    }

    // Gives up when the service has been restarted too often within a short time
    private boolean checkShouldExit()
    {
        boolean bShouldExit = false;

        // Returns false when no database helper exists, so the restart guard can never stop the
        // service then.
        if (mDbHelper != null)
        {
            long lastStartTime = mDbHelper.getLastStartTime();
            int restartTimes = mDbHelper.getStartTimes();
            long currentTime = PushTimeCalculator.getCurrentTimeSecond();

            PushLog.inst().log(
                    "PushService.checkShouldExit enter lastStartTime="
                            + lastStartTime + ", restartTimes="
                            + restartTimes + ", currentTime="
                            + currentTime);

            // Negative stored values mean no start has been recorded yet, so the record becomes
            // (now, 1). A start more than mStartTimeLag (60 s) after the stored one also resets it
            // to (now, 1). Otherwise the count goes up, and reaching mStartTimes (5) clears the
            // record and returns true. Example: stored (100, 3), start at 130 gives (130, 4);
            // another start at 150 gives 5, so the service exits. Each start inside the window
            // moves the stored time forward, so the window slides with every start.
            if ((lastStartTime >= 0) && (restartTimes >= 0))
            {
                if ((currentTime - lastStartTime) > mStartTimeLag)
                {
                    PushLog.inst().log(
                            "PushService.checkShouldExit time lag is long enough");

                    mDbHelper.setStartTimeInfo(currentTime, 1);
                }
                else
                {
                    restartTimes++;
                    if (restartTimes >= mStartTimes)
                    {
                        PushLog.inst().log(
                                "PushService.checkShouldExit restartTimes="
                                        + restartTimes + ", should exist");

                        mDbHelper.clearStartTimeInfo();
                        bShouldExit = true;
                    }
                    else
                    {
                        PushLog.inst().log(
                                "PushService.checkShouldExit restartTimes="
                                        + restartTimes + ", no"
                                        + " need to exist");

                        mDbHelper.setStartTimeInfo(currentTime, restartTimes);
                    }
                }
            }
            else
            {
                PushLog.inst().log(
                        "PushService.checkShouldExit first time");
                mDbHelper.setStartTimeInfo(currentTime, 1);
            }
        }

        return bShouldExit;
    }

    /**
     * Logs the package names of all installed non-system apps, each followed by "; ". Errors are
     * only logged.
     */
    void printAppListToLog()
    {
        try
        {
            PushLog.inst().log(
                    "PushService.printAppListToLog enter");
            PackageManager pkgManager = getApplicationContext()
                    .getPackageManager();
            List<PackageInfo> packageInfos = pkgManager
                    .getInstalledPackages(0);
            if (packageInfos != null && packageInfos.size() > 0)
            {
                String strTmp = "";
                for (Iterator<PackageInfo> iter = packageInfos.iterator(); iter
                        .hasNext();)
                {
                    PackageInfo info = iter.next();
                    strTmp += ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) ? info.packageName
                            + "; "
                            : "";
                }

                PushLog.inst().log(
                        "PushService.printAppListToLog app list = " + strTmp);
            }
        }
        catch (Exception exception)
        {
            PushLog.inst().log(
                    "PushService.printAppListToLog failed: "
                            + StringUtil.exception2String(exception));
        }
    }

    /**
     * Fallback source of app receivers. It needs mPush2AppSender to be set, which onStartCommand
     * does before calling it.
     */
    private void getAppReceiversFromDB()
    {
        ArrayList<ComponentName> componentNames = mDbHelper.getAppReceivers();
        if (componentNames != null && componentNames.size() > 0)
        {
            PushLog.inst().log(
                    "PushService.getAppReceiversFromDB get receivers from db");
            mPush2AppSender.addAppReceivers(componentNames);
        }
        else
        {
            PushLog.inst().log(
                    "PushService.getAppReceiversFromDB no receivers in db");
        }
    }

    /**
     * A control message applies only when its version equals the local SDK version, unless
     * isTrigger forces it, and only when its map is non-empty. StopProc, NotRestart and
     * NoCrashreport act on the key's presence alone and ignore its value. The collected flags are
     * saved in one row, stamped with the local version, at the end.
     */
    public void onReceivedCtlMsg(long version, Map<String, String> info,
            boolean isTrigger)
    {
        PushLog.inst().log(
                "PushService.onReceivedCtlMsg ver=" + version
                        + ", info size=" + (info == null ? "0" : info.size())
                        + ", local ver=" + CommonHelper.getVersion() + ", force="
                        + isTrigger);

        if (version != CommonHelper.getVersion() && isTrigger == false)
        {
            return;
        }
        if (info == null || info.size() == 0)
        {
            return;
        }

        PushDBHelper.PushCtlMsgFromServer pushCtl = new PushDBHelper.PushCtlMsgFromServer();
        pushCtl.mVersion = CommonHelper.getVersion();

        for (Iterator<Entry<String, String>> iter = info.entrySet().iterator(); iter
                .hasNext();)
        {
            Entry<String, String> entry = iter.next();

            PushLog.inst().log(
                    "PushService.onReceivedCtlMsg ctl info: key="
                            + entry.getKey() + ", value="
                            + entry.getValue());
        }
        if (info.containsKey("StopProc"))
        {
            PushLog.inst().log(
                    "PushService.onReceivedCtlMsg stop push");
            pushCtl.mStopService = true;
        }
        if (info.containsKey("NotRestart"))
        {
            PushLog.inst().log("PushService.onReceivedCtlMsg stop restart");
            pushCtl.mNotRestart = true;
        }
        if (info.containsKey("NoCrashreport"))
        {
            PushLog.inst().log("PushService.onReceivedCtlMsg no crashreport");
            pushCtl.mNoCrashreport = true;
        }
        if (info.containsKey("AutoUploadLog"))
        {
            String str = info.get("AutoUploadLog");
            if (str != null)
            {
                // Boolean.valueOf treats any value other than "true", in any letter case, as
                // false.
                boolean bAuto = Boolean.valueOf(str);
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg auto upload log=" + bAuto);
                PushConfigHelper.getInstance().setAutoUploadLog(bAuto);
            }
            else
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg auto upload log, invalid value");
            }
        }
        if (info.containsKey("ReportStatesInterval"))
        {
            String str = info.get("ReportStatesInterval");
            if (str != null)
            {
                // Long.valueOf throws NumberFormatException for a non-numeric value. It is not
                // caught here, so the remaining keys and the final save are skipped.
                long interval = Long.valueOf(str);
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg interval of reporting collecion states=" + interval);
                PushConfigHelper.getInstance().setIntervalOfReportingCollectionStates(
                                interval);
            }
            else
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg interval of reporting collecion states, invalid value");
            }
        }
        if (info.containsKey("UseThirdPartyPush"))
        {
            String strUseThirdParty = info.get("UseThirdPartyPush");

            // Only an exact "true" or "false" changes the flag and is saved. onStartCommand reads
            // a saved "false" on the next start and forces the default push type.
            if (strUseThirdParty.equals("true"))
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use third party push: " + strUseThirdParty);
                CommonHelper.setThirdPartyPush(true);
                mDbHelper.addOrUpdateStrKey2StrVal("DBKeyUseThirdPartyPushFromSrvConfig", strUseThirdParty);
            }
            else if (strUseThirdParty.equals("false"))
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use third party push: " + strUseThirdParty);
                CommonHelper.setThirdPartyPush(false);
                mDbHelper.addOrUpdateStrKey2StrVal("DBKeyUseThirdPartyPushFromSrvConfig", strUseThirdParty);
            }
            else
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use third party push: (invalid) " + strUseThirdParty);
            }
        }
        if (info.containsKey("ForceChannel"))
        {
            String strPushType = info.get("ForceChannel");
            // The raw value is saved before it is checked, so an unknown level is saved too, and
            // setPushInfo2JNI then keeps the previous channel. level-1 picks a type named after
            // the manufacturer on the two matching devices and the default type everywhere else.
            mDbHelper.addOrUpdateStrKey2StrVal("ForceChannel", strPushType);
            if (strPushType.equals("level-0"))
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use force channel: " + strPushType);
                CommonHelper.setPushType("yypush");
            }
            else if (strPushType.equals("level-1"))
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use force channel: " + strPushType);
                if ((android.os.Build.MANUFACTURER != null) && (android.os.Build.MANUFACTURER.equals("Xiaomi")))
                {
                    CommonHelper.setPushType("Xiaomi");
                }
                else if ((android.os.Build.MANUFACTURER != null) && (android.os.Build.MANUFACTURER.equals("HUAWEI")))
                {
                    CommonHelper.setPushType("HUAWEI");
                }
                else
                {
                    CommonHelper.setPushType("yypush");
                }
            }
            else if (strPushType.equals("level-2"))
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use force channel: " + strPushType);
                CommonHelper.setPushType("Umeng");
            }
            else if (strPushType.equals("level-100"))
            {
                PushLog.inst().log(
                        "PushService.onReceivedCtlMsg use force channel: " + strPushType);
                CommonHelper.setPushType("Mix");
            }
        }

        // The control row is saved whenever the checks at the top passed, even when none of the
        // known keys were present.
        if (mDbHelper != null)
        {
            mDbHelper.savePushCtlInfoFromServer(pushCtl);
        }
    }

    /**
     * The ping and pong counters share one lock, so reads and updates from different threads do
     * not interleave.
     */
    public int getSendPingTimes()
    {
        synchronized (mPingPongLock)
        {
            return mSendPingTimes;
        }
    }

    public void increaseSendPingTimes()
    {
        synchronized (mPingPongLock)
        {
            mSendPingTimes++;
        }
    }

    public void resetSendPingTimes()
    {
        synchronized (mPingPongLock)
        {
            mSendPingTimes = 0;
        }
    }

    public int getRecvPongTimes()
    {
        synchronized (mPingPongLock)
        {
            return mRecvPongTimes;
        }
    }

    public void increaseRecvPongTimes()
    {
        synchronized (mPingPongLock)
        {
            mRecvPongTimes++;
        }
    }

    public void resetRecvPongTimes()
    {
        synchronized (mPingPongLock)
        {
            mRecvPongTimes = 0;
        }
    }

    /**
     * Takes a snapshot of all stored timelines as one PushReqUploadTypeStates, keyed by the
     * current time; that key is also written as the upload-collection command time. Type codes: 1
     * service running periods (state 0), 2 network status, 3 TCP link up (1) or down (0), 4 app
     * running status, 5 network access with a start time only, and 6 the RTT average added to the
     * first chunk.
     */
    public void uploadPushStatesToServer()
    {
        long diff = PushTimeCalculator.getSystemElapsedSecond()
                        - mTrimMemoryTime;
        // The 15-minute window is 15 * 60 = 900 seconds on the boot-relative clock used by
        // onTrimMemory. This check only logs and does not stop the upload.
        if (mTrimMemoryTime != -1 && diff <= 15 * 60)
        {
            PushLog.inst().log(
                    "PushService.uploadPushStatesToServer trim memory "
                            + diff);
        }

        PushLog.inst().log(
                "PushService.uploadPushStatesToServer enter");

        PushReqUploadTypeStates pushReqUploadTypeStates = new PushReqUploadTypeStates();
        pushReqUploadTypeStates.mAppID.add(AppPackageUtil
                .getAppKey(getApplicationContext()));
        long keyTime = PushTimeCalculator.getCurrentTimeSecond();
        mDbHelper.updateCmdTimeTable(
                "PushCmdUploadCollectionInfo", keyTime,
                keyTime);

        pushReqUploadTypeStates.mKey = keyTime;

        PushReqUploadTypeStates.PushReqTypeStateList typeStateList = null;
        PushReqUploadTypeStates.PushReqState state = null;

        Map<Long, Long> pairList = mDbHelper.getPushSvcRunningTime();
        ArrayList<PushDBHelper.PushNetTime> netTypeList = mDbHelper
                .getNetStatusTimeTable();
        ArrayList<PushDBHelper.PushTcpTime> tcpList = mDbHelper
                .getTcpStatusTimeTable();
        ArrayList<PushDBHelper.PushAppRunningState> appRunningStateList = mDbHelper
                .getAppRunningStatusTimeTable();
        ArrayList<PushDBHelper.PushAppNetAccess> appNetAccessList = mDbHelper
                .getAppNetworkAccess();

        if ((pairList != null) && (pairList.size() > 0))
        {
            typeStateList = new PushReqUploadTypeStates.PushReqTypeStateList();
            typeStateList.mType = 1;
            for (Iterator<Entry<Long, Long>> iter = pairList.entrySet()
                    .iterator(); iter.hasNext();)
            {
                Entry<Long, Long> entry = iter.next();

                state = new PushReqUploadTypeStates.PushReqState();
                state.mState = 0;
                state.mStartTime = entry.getKey();
                state.mEndTime = entry.getValue();
                typeStateList.mStateList.add(state);
            }
        }
        if (typeStateList != null && typeStateList.mStateList.size() > 0)
        {
            pushReqUploadTypeStates.mTypeStateMap.put(typeStateList.mType,
                    typeStateList);
        }

        if ((netTypeList != null) && (netTypeList.size() > 0))
        {
            typeStateList = new PushReqUploadTypeStates.PushReqTypeStateList();
            typeStateList.mType = 2;

            for (PushDBHelper.PushNetTime pushNetTime : netTypeList)
            {
                state = new PushReqUploadTypeStates.PushReqState();
                state.mState = pushNetTime.mType;
                state.mStartTime = pushNetTime.mStart;
                state.mEndTime = pushNetTime.mEnd;
                typeStateList.mStateList.add(state);

            }
        }
        // typeStateList keeps its value from section to section. When a table is empty, this put
        // repeats the previous section's list under that list's own key and changes nothing.
        if (typeStateList != null && typeStateList.mStateList.size() > 0)
        {
            pushReqUploadTypeStates.mTypeStateMap.put(typeStateList.mType,
                    typeStateList);
        }

        if ((tcpList != null) && (tcpList.size() > 0))
        {
            typeStateList = new PushReqUploadTypeStates.PushReqTypeStateList();
            typeStateList.mType = 3;

            for (PushDBHelper.PushTcpTime pushTcpTime : tcpList)
            {
                state = new PushReqUploadTypeStates.PushReqState();
                state.mState = pushTcpTime.mIsConnected == true ? 1 : 0;
                state.mStartTime = pushTcpTime.mStart;
                state.mEndTime = pushTcpTime.mEnd;
                typeStateList.mStateList.add(state);
            }
        }
        if (typeStateList != null && typeStateList.mStateList.size() > 0)
        {
            pushReqUploadTypeStates.mTypeStateMap.put(typeStateList.mType,
                    typeStateList);
        }

        if ((appRunningStateList != null) && (appRunningStateList.size() > 0))
        {
            typeStateList = new PushReqUploadTypeStates.PushReqTypeStateList();
            typeStateList.mType = 4;

            for (PushDBHelper.PushAppRunningState pushAppRunningState : appRunningStateList)
            {
                state = new PushReqUploadTypeStates.PushReqState();
                state.mState = pushAppRunningState.mType;
                state.mStartTime = pushAppRunningState.mStart;
                state.mEndTime = pushAppRunningState.mEnd;
                typeStateList.mStateList.add(state);
            }
        }
        if (typeStateList != null && typeStateList.mStateList.size() > 0)
        {
            pushReqUploadTypeStates.mTypeStateMap.put(typeStateList.mType,
                    typeStateList);
        }

        if ((appNetAccessList != null) && (appNetAccessList.size() > 0))
        {
            typeStateList = new PushReqUploadTypeStates.PushReqTypeStateList();
            typeStateList.mType = 5;

            for (PushDBHelper.PushAppNetAccess pushAppNetAccess : appNetAccessList)
            {
                state = new PushReqUploadTypeStates.PushReqState();
                state.mState = pushAppNetAccess.mStatus;
                // Network-access rows have only a time, so their end time keeps its default value.
                state.mStartTime = pushAppNetAccess.mTime;
                typeStateList.mStateList.add(state);
            }
        }
        if (typeStateList != null && typeStateList.mStateList.size() > 0)
        {
            pushReqUploadTypeStates.mTypeStateMap.put(typeStateList.mType,
                    typeStateList);
        }

        // The request is split with splitBySize(50), and a null result means nothing is sent.
        // Every chunk is logged, then only the first is sent here and removed from the list;
        // popTypeStatesToUpload hands out the rest.
        mPushStateListToUpload = pushReqUploadTypeStates.splitBySize(50);
        if (mPushStateListToUpload == null)
        {
            PushLog.inst().log(
                    "PushService.uploadPushStatesToServer failed to upload");
        }
        else
        {
            for (PushReqUploadTypeStates pushReqTypeStates : mPushStateListToUpload)
            {
                for (Iterator<Entry<Integer, PushReqUploadTypeStates.PushReqTypeStateList>> iter = pushReqTypeStates.mTypeStateMap
                        .entrySet().iterator(); iter.hasNext();)
                {
                    Entry<Integer, PushReqUploadTypeStates.PushReqTypeStateList> entry = iter
                            .next();

                    String strInfo = "key=" + pushReqTypeStates.mKey + ", type="
                            + entry.getValue().mType + ": ";
                    for (Iterator<PushReqUploadTypeStates.PushReqState> iterator = entry
                            .getValue().mStateList.iterator(); iterator
                            .hasNext();)
                    {
                        PushReqUploadTypeStates.PushReqState state1 = iterator
                                .next();
                        strInfo += "state(" + state1.mState + "), start("
                                + state1.mStartTime + "), end("
                                + state1.mEndTime + "); -- ";
                    }
                    PushLog.inst().log(
                            "PushService.uploadPushStatesToServer, " + strInfo);
                }
            }

            PushReqUploadTypeStates pushReqTypeStates = mPushStateListToUpload.get(0);
            if (pushReqTypeStates != null)
            {
                PushLog.inst().log(
                        "PushService.uploadPushStatesToServer, upload pkg size="
                                + pushReqTypeStates.containStateSize());

                // Type 6 is added only to the first chunk. Its state is the integer RTT average,
                // spanning from mRttStartTime to now; for example, samples of 120, 80 and 100 ms
                // give 100. The RTT counters are not reset here.
                if (mRttTimes > 0)
                {
                    typeStateList = new PushReqUploadTypeStates.PushReqTypeStateList();
                    typeStateList.mType = 6;

                    state = new PushReqUploadTypeStates.PushReqState();
                    state.mState = (int) getRTTAverage();
                    state.mStartTime = mRttStartTime;
                    state.mEndTime = PushTimeCalculator
                            .getCurrentTimeSecond();
                    typeStateList.mStateList.add(state);
                    if (typeStateList != null && typeStateList.mStateList.size() > 0)
                    {
                        pushReqTypeStates.mTypeStateMap.put(typeStateList.mType,
                                typeStateList);
                    }
                }
                networkTransceiver.sendRequest(pushReqTypeStates);

                mPushStateListToUpload.remove(0);
            }
        }
    }

    /**
     * Removes and returns the first chunk. On an empty or null list it returns null and sets the
     * list to null, so later calls also return null until the next upload builds a new list.
     */
    public PushReqUploadTypeStates popTypeStatesToUpload()
    {
        PushReqUploadTypeStates pushReqUploadTypeStates = null;
        if (mPushStateListToUpload != null && mPushStateListToUpload.size() > 0)
        {
            pushReqUploadTypeStates = mPushStateListToUpload.get(0);
            mPushStateListToUpload.remove(0);
        }
        else
        {
            mPushStateListToUpload = null;
        }
        return pushReqUploadTypeStates;
    }

    public PushTimerWorker getTimerWorker()
    {
        return mTimerWorker;
    }

    public long getSystemElapsedTimeBeforeAppStart()
    {
        return mSystemElapsedTimeBeforeAppStart;
    }

    public long getPushSvcStartTimeSecond()
    {
        return mPushSvcStartTimeSecond;
    }

    public void setRevisedLocalTime()
    {
        mReviseLocalTime = true;
    }

    public boolean getRevisedLocalTime()
    {
        return mReviseLocalTime;
    }

    /**
     * The first sample after a reset records mRttStartTime; each sample then adds to a running sum
     * and count until resetRTT clears all three.
     */
    public void addRTT(long rtt)
    {
        if (mRttTimes == 0)
        {
            mRttStartTime = PushTimeCalculator.getCurrentTimeSecond();
        }

        mRttSum += rtt;
        mRttTimes++;
    }

    public void resetRTT()
    {
        mRttSum = 0;
        mRttTimes = 0;
        mRttStartTime = 0;
    }

    /**
     * Integer division drops the remainder: a sum of 301 over 3 samples gives 100. The result is
     * -1 when there are no samples.
     */
    public long getRTTAverage()
    {
        long rttAverage = -1;
        if (mRttTimes > 0)
        {
            rttAverage = mRttSum / mRttTimes;
        }
        return rttAverage;
    }

    /**
     * Clears the stored device info and the cached token, device id and MAC. The next
     * setPushInfo2JNI finds no stored info, so it sends an empty token and generates new ids.
     */
    public void resetPushDeviceInfo()
    {
        PushLog.inst().log(
                "PushService.resetPushDeviceInfo2DB enter");
        mDbHelper.removePushDeviceInfo();
        tokenID = null;
        mDeviceID = null;
        mMac = null;
    }

    /**
     * Builds the PushSvcInfo sent to native code: token type mask, push channel, device and system
     * data, both tokens, the ids and this app's key. It also sets tokenID, mDeviceID, mMac,
     * mTokenTypeMask and mPushChannel, which later bind requests and log lines read.
     */
    public void setPushInfo2JNI()
    {
        PushLog.inst().log(
                "PushService.setPushInfo2JNI enter");
        byte[] b;
        PushDBHelper.PushDeviceInfo deviceInfo = mDbHelper.getPushDeviceInfo();

        // The mask depends on Build.MANUFACTURER and on whether mTokenNonSys exists. With a
        // non-system token it is 5 or 6 on the two named manufacturers and 4 on any other; without
        // one it is 1, 2 or 0. A null manufacturer matches no branch and keeps the previous mask,
        // initially -1. Example: an unnamed manufacturer with a non-system token gets 4.
        if (android.os.Build.MANUFACTURER != null
                && android.os.Build.MANUFACTURER.equals("Xiaomi")
                && mTokenNonSys != null)
            mTokenTypeMask = 5;
        else if (android.os.Build.MANUFACTURER != null
                && android.os.Build.MANUFACTURER.equals("HUAWEI")
                && mTokenNonSys != null)
            mTokenTypeMask = 6;
        else if (android.os.Build.MANUFACTURER != null
                && (!android.os.Build.MANUFACTURER.equals("HUAWEI") && !android.os.Build.MANUFACTURER.equals("Xiaomi"))
                && mTokenNonSys != null)
            mTokenTypeMask = 4;
        else if (android.os.Build.MANUFACTURER != null
                && android.os.Build.MANUFACTURER.equals("Xiaomi")
                && mTokenNonSys == null)
            mTokenTypeMask = 1;
        else if (android.os.Build.MANUFACTURER != null
                && android.os.Build.MANUFACTURER.equals("HUAWEI")
                && mTokenNonSys == null)
            mTokenTypeMask = 2;
        else if (android.os.Build.MANUFACTURER != null
                && (!android.os.Build.MANUFACTURER.equals("HUAWEI") && !android.os.Build.MANUFACTURER.equals("Xiaomi"))
                && mTokenNonSys == null)
            mTokenTypeMask = 0;


        Log.e("pushchannel",""+mDbHelper.getStrVal("ForceChannel"));

        // With no ForceChannel stored, the channel follows mPushType. Otherwise level-0 gives 0;
        // level-1 gives 1 or 2 on the two named manufacturers and 0 elsewhere; level-2 gives 3;
        // level-100 gives 100. Any other stored string keeps the previous mPushChannel, initially
        // -1.
        if(mDbHelper.getStrVal("ForceChannel")==null)
        {
            mPushChannel=CommonHelper.thirdPartyPushType2Channel(mPushType);
        }
        else if (mDbHelper.getStrVal("ForceChannel").equals("level-0"))
            mPushChannel = 0;
        else if (mDbHelper.getStrVal("ForceChannel").equals("level-1"))
        {
            if (android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.equals("Xiaomi"))
                mPushChannel = 1;
            else if (android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.equals("HUAWEI"))
                mPushChannel = 2;
            else
                mPushChannel = 0;
        }
        else if (mDbHelper.getStrVal("ForceChannel").equals("level-2"))
            mPushChannel = 3;
        else if (mDbHelper.getStrVal("ForceChannel").equals("level-100"))
            mPushChannel = 100;


        PushSvcInfo prq = new PushSvcInfo();
        prq.mPlatformID = PLATFORM_ID_ANDROID;
        b = getModel().getBytes();
        prq.mDeviceModel = b;
        prq.mCliVer = serviceGetVersion();
        prq.mLocalmaxbroadid = PushConfig.getPushConfig().getMaxBroadId();
        prq.mBrand = android.os.Build.BRAND;
        prq.mModel = android.os.Build.MODEL;
        prq.mAndroidSDKVersion = android.os.Build.VERSION.SDK;
        prq.mSystemVersion = android.os.Build.VERSION.RELEASE;
        prq.mPushChannelType = mPushChannel;
        prq.mThirdPartyToken = mThirdPartyPushToken;
        prq.mTokenTypeMask=mTokenTypeMask;
        prq.mTokenNonSys=mTokenNonSys;
        prq.mHdid = cfb.rxr(getApplicationContext()).getBytes();
        PushConfig.getPushConfig().setDeviceID(mDeviceID);
        if(mTokenNonSys != null)
        {
            PushLog.inst().log("PushService.setPushInfo2JNI mTokenTypeMask="+mTokenTypeMask
                    +",mTokenNonSys="+ new String(mTokenNonSys)
                    +",mPushChannel="+mPushChannel);
        }
        else
        {
            PushLog.inst().log("PushService.setPushInfo2JNI mTokenTypeMask="+mTokenTypeMask
                    +",mTokenNonSys=null ,mPushChannel="+mPushChannel);
        }

        // There are three cases. Valid stored info reuses its token, device id and MAC. A stored
        // token whose MAC and device id are both null keeps the token and generates both ids
        // again. Anything else sends an empty token with fresh ids and leaves tokenID as it was.
        if (deviceInfo != null && deviceInfo.isValid())
        {
            PushLog.inst().log("PushService.onStartCommand get push device info from app");
            tokenID = deviceInfo.mToken;
            prq.mTokenID = deviceInfo.mToken.getBytes();
            // The chained assignment makes the cached field and the request share the same array.
            mDeviceID = prq.mDeviceID = deviceInfo.mDeviceID;
            mMac = prq.mMac = deviceInfo.mMac;

        }
        else if(deviceInfo != null && deviceInfo.mToken != null &&
                (deviceInfo.mMac == null && deviceInfo.mDeviceID == null))
        {

            PushLog.inst().log("PushService.onStartCommand get push token from server");
            tokenID = deviceInfo.mToken;
            prq.mTokenID = deviceInfo.mToken.getBytes();
            mDeviceID = prq.mDeviceID =  getDeviceIDFromMobile2().getBytes();
            mMac = prq.mMac = getMac();
        }
        else
        {
            PushLog.inst().log("PushService.onStartCommand get token from server");

            prq.mTokenID    = "".getBytes();
            mDeviceID = prq.mDeviceID =  getDeviceIDFromMobile2().getBytes();
            mMac = prq.mMac = getMac();
        }
        PushLog.inst()
                .log("PushService.setPushInfo2JNI mDeviceID="
                        + (mDeviceID == null ? "null" : new String(
                                mDeviceID))
                        + ", mMac="
                        + (mMac == null ? "null" : new String(mMac))
                        + ", mThirdPartyPushToken = "
                        + new String(
                                mThirdPartyPushToken == null ? "null".getBytes()
                                        : mThirdPartyPushToken)
                        + ", mHdid = "
                        + new String(prq.mHdid == null ? "0".getBytes()
                                : prq.mHdid));

        // Only this app's own key is listed, whatever the registered-app map holds.
        prq.mAppKeys.add(AppPackageUtil.getAppKey(this));
        Log.e("PushService","setPushInfo2JNI: appkey = "+AppPackageUtil.getAppKey(this));
        nativeHelper.sendRequest(prq.getType(), prq.marshall());
    }

    /**
     * Counts login responses other than 200; setState resets the count on connect.
     */
    public void increaseLoginResNot200Times()
    {
        mLoginResNot200Times++;
    }

    public int getLoginResNot200Times()
    {
        return mLoginResNot200Times;
    }

    public void resetLoginResNot200Times()
    {
        mLoginResNot200Times = 0;
    }

    /**
     * Available bytes on the data partition are available blocks times block size, for example
     * 1000 × 4096 = 4096000. The result is -1 when StatFs fails. It is used only for the startup
     * log line.
     */
    @SuppressWarnings("deprecation")
    private long getAvailableInternalStorageSize()
    {
        long size = -1;
        try
        {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            size = availableBlocks * blockSize;
        }
        catch (Exception exception)
        {
            PushLog.inst().log(
                    "PushService.getAvailableInternalStorageSize error: "
                            + StringUtil.exception2String(exception));
        }
        return size;
    }

    /**
     * Available RAM from ActivityManager.MemoryInfo, or -1 on error; it is used only for the
     * startup log line.
     */
    private long getAvailMemory()
    {
        long availMemory = -1;
        try
        {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
            availMemory = memoryInfo.availMem;
        }
        catch (Exception exception)
        {
            PushLog.inst().log(
                    "PushService.getAvailMemory error: "
                            + StringUtil.exception2String(exception));
        }
        return availMemory;
    }

    /**
     * Forwards the body's payload to the app through the sender, together with the app key, uid
     * and message id.
     */
    private void doPassThroughMessage(PushMessage pushMessage,InternalServiceBroadcastMsg pushBody)
    {
        PushLog.inst().log("PushService.handlePushMessage pass through yy message, msg type="+ pushMessage.msgType+ ", third party push="+ CommonHelper.getThirdPartyPush()+ ", push type="+ CommonHelper.getPushType());
        mPush2AppSender.sendCustomMsg(pushMessage.appKey,pushMessage.uid, pushMessage.msgID,pushBody.payload);
    }

    /**
     * Both screen helpers only pass the new period to the timer worker, which recalculates when
     * its next timer run happens.
     */
    public void screenOffReceivePongChangePingTimerTaskPeriod(long period)
    {
        mTimerWorker.screenOffReceivePongReCalculateNextTimerPeriod(period);
    }

    public void screenFromOnToOffChangePingTimerTaskPeriod(long period)
    {
        mTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod(period);
    }

    /**
     * Parses the stored account as a long. Missing info, a null account or a value that is not a
     * number gives 0. The account info is read from the database up to three times per call.
     */
    public long getAccoutFromDB()
    {
        long account = 0;
        if (mDbHelper.getPushAccountInfoFromDB() != null
                && mDbHelper.getPushAccountInfoFromDB().mAccount != null)
        {
            try
            {
                account = Long.parseLong(mDbHelper.getPushAccountInfoFromDB().mAccount);
            }
            catch (Exception exception)
            {
                PushLog.inst().log(
                        "PushService.getAccoutFromDB "
                                + StringUtil.exception2String(exception));
            }
        }
        return account;
    }

    /**
     * The platform id is sent in PushSvcInfo. The two masks test bits of a broadcast message's
     * type in handlePushMsgWithAppkey.
     */
    private static byte PLATFORM_ID_ANDROID = 0;
    private static int BROADCAST_MSG_SIMPLE_MSG_CMD_MASK = 1;
    private static int BROADCAST_MSG_OPEN_URL_CMD_MASK = 2;

    private IPushSvc.Stub mBinder;


    /**
     * Set only on the non-exit path of onCreate and read by the static helpers.
     */
    private static PushService mInstance = null;

    private PushNetworkChangeReceiver networkReceiver;
    LocalPushReceiver mLocalPushReceiver;



    private State state;
    private PushKeepaliveMgr mKeepaliveMgr = null;
    private Push2AppMsgSender mPush2AppSender = null;
    /**
     * The handler is built with this service when the field is initialised;
     * sendEventToServiceOnMainThread posts every cross-thread event to it.
     */
    private PushEventHandler mEventHandler = new PushEventHandler(this);
    private PushServiceBroadcastReceiver mSvcBroadcastReceiver;
    public String tokenID;
    private NetworkTransceiver networkTransceiver = null;

    /**
     * Maps each app key to its ticket. A TreeMap keeps the keys sorted, and a put on an existing
     * key replaces that key's ticket.
     */
    private Map<Integer, byte[]> mRegisteredAppToTicketList = new TreeMap<Integer, byte[]>();

    private byte[] mDeviceID = null;
    private byte[] mMac = null;
    private boolean mServiceStarted = false;
    public PushDBHelper mDbHelper = null;
    private boolean mLoadLibrary = false;
    private boolean mShouldExit = false;
    public PushService mPushService = null;
    /**
     * Guards mSendPingTimes and mRecvPongTimes; every access to them goes through this lock.
     */
    private final Object mPingPongLock = new Object();
    private Integer mSendPingTimes = 0;
    private Integer mRecvPongTimes = 0;
    public PushTimerWorker mTimerWorker = null;
    private long mSystemElapsedTimeBeforeAppStart = -1;
    private long mPushSvcStartTimeSecond = -1;
    private boolean mReviseLocalTime = false;
    private boolean mHasAlreadyUploadLog = false;
    /**
     * Stays -1 until the first onTrimMemory.
     */
    private long mTrimMemoryTime = -1;

    private String mPushType = "yypush";
    /**
     * Volatile, so a token written on one thread is seen by readers on another. The raw bytes feed
     * PushSvcInfo and the bind request.
     */
    public volatile byte[] mThirdPartyPushToken = null;
    /**
     * Stays -1 until setPushInfo2JNI computes it.
     */
    public int mTokenTypeMask = -1;
    public volatile byte[] mTokenNonSys = null;
    public int mPushChannel = -1;

    PushScreenChangedReceiver mScreenChangedReceiver = null;
    private long mRttSum = 0;
    private long mRttTimes = 0;
    private long mRttStartTime = 0;

    /**
     * The restart guard allows fewer than mStartTimes starts, each within mStartTimeLag seconds of
     * the one before; see checkShouldExit. mWakeUpTimeLag is in seconds and sets both the alarm
     * period and a value passed to native code.
     */
    private final static long mStartTimeLag = 60;
    private final static int mStartTimes = 5;
    private final static int mCrashTimes = 2;
    private final static int mCrashTimeLag = 300;
    private final static int mWakeUpTimeLag = 300;
    private final static String TAG = "PushService";

    private int mLoginResNot200Times = 0;
    /**
     * Relogin back-off delays in milliseconds, indexed by mReloginTimes and capped at the last
     * element.
     */
    private long[] mReloginIntervals =
    { 30 * 1000, 60 * 1000, 120 * 1000, 240 * 1000, 480 * 1000 };
    private int mReloginTimes = 0;

    ArrayList<PushReqUploadTypeStates> mPushStateListToUpload = null;

    /**
     * Volatile report flags, each with a getter and setter below. sendToken2App passes the two
     * token-result flags to PushReporter.
     */
    private volatile boolean isUploadAppBindToHiido = false;
    private volatile boolean isUploadAppBindToMetrics = false;
    private volatile boolean isUploadAppUnBindToMetrics = false;
    private volatile boolean isUploadAppBindResToHiido = false;
    private volatile boolean isUploadAppUnBindResToHiido = false;
    private volatile boolean isUploadAppBindResToMetrics = false;
    private volatile boolean isUploadAppUnBindResToMetrics = false;
    private volatile boolean isUploadLoginPushToHiido = false;
    private volatile boolean isUploadLoginPushToMetrics = false;
    private volatile boolean isUploadLoginPushResToHiido = false;
    private volatile boolean isUploadLoginPushResToMetrics = false;
    private volatile boolean isUploadYYTokenReqToMetrics = false;
    private volatile boolean isUploadYYTokenResToMetrics = false;
    private volatile boolean isUploadYYTokenResToHiido = false;

    private byte[] mTicket = null;
    private String mAppver = "";

    public void setTicket(byte[] ticket) {this.mTicket = ticket;}

    /**
     * A null ticket gives an empty string.
     */
    public String getTicket()
    {
        return new String((mTicket == null ? "".getBytes() : mTicket));
    }

    /**
     * Reads the PushAuthUniTicket meta-data string. An unknown package gives an empty string, and
     * a missing key gives null.
     */
    public String getTicketString()
    {
        String ticket = "";
        try
        {
            ticket = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PushAuthUniTicket");
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return ticket;

    }

    public void setAppVer(String appver){this.mAppver = appver;}

    public String getAppVer()
    {
        return mAppver;
    }

    /**
     * Fills the bind request singleton and submits it asynchronously. The release URL is used
     * unless the config file holds a valid IP, in which case the test URL is formatted with that
     * IP. The device id must already be set, usually by setPushInfo2JNI, because it is turned into
     * a String; missing third-party tokens are sent as empty strings.
     */
    @SuppressWarnings("deprecation")
    public void setAppBindValuebyHttp(String appid,String account)
    {
        String strIP = ConfigLoader.readConfig();
        boolean bHasConfigIP = false;
        if(strIP != null && StringUtil.isIp(strIP)==true)
        {
            bHasConfigIP = true;
        }
        String url = YYTokenBindHttp.releaseBindUrl;
        if(bHasConfigIP)
        {
            url = String.format(YYTokenBindHttp.testBindUrl,strIP);
        }

        YYTokenBindHttp.getinstance().setRequstUrl(url);

        YYTokenBindHttp.getinstance().setReportValue("appID",appid);
        YYTokenBindHttp.getinstance().setReportValue("account",account);
        YYTokenBindHttp.getinstance().setReportValue("ticket",getTicketString());
        YYTokenBindHttp.getinstance().setReportValue("sdkVer",String.valueOf(CommonHelper.getVersion()));
        YYTokenBindHttp.getinstance().setReportValue("appVer",getAppVer());
        YYTokenBindHttp.getinstance().setReportValue("term","1");
        // multiBind is always false and term is always "1" in both the bind and the unbind
        // request.
        YYTokenBindHttp.getinstance().setReportValue("multiBind",false);
        YYTokenBindHttp.getinstance().setReportValue("tokenID",getTokenID());
        YYTokenBindHttp.getinstance().setReportValue("deviceID",new String(getCurrentDeviceID()));
        YYTokenBindHttp.getinstance().setReportValue("thirdtokenSys",new String((mThirdPartyPushToken == null ? "".getBytes() : mThirdPartyPushToken)));
        YYTokenBindHttp.getinstance().setReportValue("thirdtokenNonSys",new String((mTokenNonSys == null ? "".getBytes() :mTokenNonSys)));
        YYTokenBindHttp.getinstance().setReportValue("thirdtokenMask",String.valueOf(mTokenTypeMask));
        YYTokenBindHttp.getinstance().asyncSubmitFrom();
        PushLog.inst().log("PushService.setAppBindValuebyHttp, call asyncSubmitFrom, appid = "+appid+", account = "+account);


    }

    /**
     * Chooses the URL the same way as setAppBindValuebyHttp but sends fewer fields, with no
     * versions and no third-party tokens. It also needs the device id to be set.
     */
    @SuppressWarnings("deprecation")
    public void setAppUnBindValuebyHttp(String appid,String account)
    {
        String strIP = ConfigLoader.readConfig();
        boolean bHasConfigIP = false;
        if(strIP != null && StringUtil.isIp(strIP)==true)
        {
            bHasConfigIP = true;
        }

        String url = YYTokenUnBindHttp.releaseUnBindUrl;
        if(bHasConfigIP)
        {

            url = String.format(YYTokenUnBindHttp.testUnBindUrl,strIP);
        }

        YYTokenUnBindHttp.getinstance().setRequstUrl(url);

        YYTokenUnBindHttp.getinstance().setReportValue("appID",appid);
        YYTokenUnBindHttp.getinstance().setReportValue("account",account);
        YYTokenUnBindHttp.getinstance().setReportValue("ticket",getTicketString());
        YYTokenUnBindHttp.getinstance().setReportValue("term","1");
        YYTokenUnBindHttp.getinstance().setReportValue("multiBind",false);
        YYTokenUnBindHttp.getinstance().setReportValue("tokenID",getTokenID());
        YYTokenUnBindHttp.getinstance().setReportValue("deviceID",new String(getCurrentDeviceID()));
        YYTokenUnBindHttp.getinstance().asyncSubmitFrom();
        PushLog.inst().log("PushService.setAppUnBindValuebyHttp, call asyncSubmitFrom, appid = "+appid+", account = "+account);

    }

    public void setUploadAppBindResToHiido(boolean uploadflag)
    {
        isUploadAppBindResToHiido = uploadflag;
    }

    public boolean getUploadAppBindResToHiido()
    {
        return isUploadAppBindResToHiido;
    }

    public void setUploadAppUnBindResToHiido(boolean uploadflag)
    {
        isUploadAppUnBindResToHiido = uploadflag;
    }

    public boolean getUploadAppUnBindResToHiido()
    {
        return isUploadAppUnBindResToHiido;
    }

    public void setUploadAppBindToMetrics(boolean uploadflag)
    {
        isUploadAppBindToMetrics = uploadflag;
    }

    public boolean getUploadAppBindToMetrics()
    {
        return isUploadAppBindToMetrics;
    }

    public void setUploadAppBindResToMetrics(boolean uploadflag)
    {
        isUploadAppBindResToMetrics = uploadflag;
    }

    public boolean getUploadAppBindResToMetrics()
    {
        return isUploadAppBindResToMetrics;
    }

    public void setUploadAppUnBindToMetrics(boolean uploadflag)
    {
        isUploadAppUnBindToMetrics = uploadflag;
    }

    public boolean getUploadAppUnBindToMetrics()
    {
        return isUploadAppUnBindToMetrics;
    }

    public void setUploadAppUnBindResToMetrics(boolean uploadflag)
    {
        isUploadAppUnBindResToMetrics = uploadflag;
    }

    public boolean getUploadAppUnBindResToMetrics()
    {
        return isUploadAppUnBindResToMetrics;
    }

    public void setUploadLoginPushToHiido(boolean uploadflag)
    {
        isUploadLoginPushToHiido = uploadflag;
    }

    public boolean getUploadLoginPushToHiido()
    {
        return isUploadLoginPushToHiido;
    }

    public void setUploadLoginPushResToHiido(boolean uploadflag)
    {
        isUploadLoginPushResToHiido = uploadflag;
    }

    public boolean getUploadLoginPushResToHiido()
    {
        return isUploadLoginPushResToHiido;
    }


    public void setUploadLoginPushToMetrics(boolean uploadflag)
    {
        isUploadLoginPushToMetrics = uploadflag;
    }

    public boolean getUploadYYTokenReqToMetrics()
    {
        return isUploadYYTokenReqToMetrics;
    }

    public void setUploadYYTokenReqToMetrics(boolean uploadflag)
    {
        isUploadYYTokenReqToMetrics = uploadflag;
    }

    public boolean getUploadYYTokenResToMetrics()
    {
        return isUploadYYTokenResToMetrics;
    }

    public void setUploadYYTokenResToMetrics(boolean uploadflag)
    {
        isUploadYYTokenResToMetrics = uploadflag;
    }

    public boolean getUploadYYTokenResToHiido()
    {
        return isUploadYYTokenResToHiido;
    }

    public void setUploadYYTokenResToHiido(boolean uploadflag)
    {
        isUploadYYTokenResToHiido = uploadflag;
    }

    public boolean getUploadLoginPushToMetrics()
    {
        return isUploadLoginPushToMetrics;
    }

    public void setUploadLoginPushResToMetrics(boolean uploadflag)
    {
        isUploadLoginPushResToMetrics = uploadflag;
    }


    public boolean getUploadLoginPushResToMetrics()
    {
        return isUploadLoginPushResToMetrics;
    }

    /**
     * Crash reporting through dhv is set up only when the YYPushTest meta-data flag is false or
     * absent; test builds skip it. It runs in onCreate before the native library loads.
     */
    public void initCrashReport()
    {
        if(this.getTestFlagFromMainfest()==false)
        {
            Log.i(TAG, "PushService.initCrashReport use crash report");
            dhv.ztz(getApplicationContext(), CommonHelper.getCrashAppid(), "official");
            dhv.zuh(CommonHelper.getSdkVersion());
            dhv.zuz(new PushCrashReportCallBack());
        }
        else
        {
            Log.i(TAG, "PushService.initCrashReport do not use crash report");
        }
    }


    /**
     * Tries System.loadLibrary up to three times, and the first success sets mLoadLibrary and
     * stops the loop. Only the third failure starts the reporting thread, and the loop then ends
     * without a fourth try.
     */
    public void loadyyushsvcLibrary()
    {
        for (int errorTryCount = 0; errorTryCount < 3; errorTryCount++)
        {
            try
            {
                System.loadLibrary("yypushsvc");
                mLoadLibrary = true;
                break;
            }
            catch (Throwable throwable)
            {
                PushLog.inst().log(
                        "load lib error at create:" + throwable.getMessage());
                if (2 == errorTryCount)
                {
                    // Report the load failure in the background, then stop the service
                    Runnable runnable = new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.currentThread().setName(
                                        "YY_Push_loadfail");

                                Map<String, String> reportInfo = new TreeMap<String, String>();
                                reportInfo.put("UploadReason", "LoadLibFailed");
                                reportInfo.put("mac", AppPackageUtil
                                        .getMac(getApplicationContext()));
                                reportInfo.put("imei", AppPackageUtil
                                        .getDeviceIDFromMobile(getApplicationContext()));
                                reportInfo.put("push_sdk_ver",
                                        String.valueOf(CommonHelper.getVersion()));
                                reportInfo
                                        .put("brand", android.os.Build.BRAND);
                                reportInfo.put("model",
                                        android.os.Build.MODEL);
                                reportInfo.put("SDKVer",
                                        android.os.Build.VERSION.SDK);
                                reportInfo.put("SysVer",
                                        android.os.Build.VERSION.RELEASE);
                                reportInfo.put(
                                        "PushSDKType",
                                        "0");
                                reportInfo
                                        .put("AppPkgName",
                                                getApplicationContext().getPackageName());
                                reportInfo.put("AppID", String
                                        .valueOf(AppPackageUtil
                                                .getAppKey(getApplicationContext())));
                                // The loop body is empty. report is called first on each pass, so
                                // it runs at most three times (counts 1, 2 and 3) and stops early
                                // at the first success.
                                for (int reportTryCount = 1; !ReportToServerByHttp
                                        .report(getApplicationContext(),
                                                reportInfo)
                                        && reportTryCount < 3; reportTryCount++)
                                {
                                }
                                // Reached whether or not any report attempt succeeded. If building
                                // or sending the report throws, the catch below runs instead and
                                // no exit event is posted.
                                sendEventToServiceOnMainThread(
                                        EventType.INTERNAL_EVENT_PROC_EXIT, null);
                            }
                            catch (Exception exception)
                            {
                                PushLog.inst()
                                        .log("PushService.loadyyushsvcLibrary in thread to upload info, upload failed: "
                                                        + StringUtil
                                                                .exception2String(exception));
                            }
                        }
                    };

                    Thread thread = new Thread(runnable);
                    thread.start();

                    break;
                }
            }
        }
    }

    /**
     * Registers LocalPushReceiver for the process action built from this app's key;
     * unRegisterAllReceiver removes it.
     */
    public void registerLocalPushReceiver()
    {
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(CommonHelper.getPushServiceProcessAction(AppPackageUtil.getAppKey(getApplicationContext())));
        mLocalPushReceiver = new LocalPushReceiver();
        registerReceiver(mLocalPushReceiver,localFilter);
    }

    /**
     * Looks up the manifest receivers for the action built from the app key and only logs each
     * one; nothing is stored.
     */
    public void getStaticReceiver()
    {
        try
        {
            Intent intent = new Intent(
                    CommonHelper.getAppKeyStringByAppID(AppPackageUtil.getAppKey(getApplicationContext())));
            PackageManager manager = getPackageManager();
            List<ResolveInfo> lriList = manager
                    .queryBroadcastReceivers(intent, 0);

            if (lriList != null && lriList.size() > 0)
            {
                for (ResolveInfo resolveInfo : lriList)
                {
                    ComponentName componentName = new ComponentName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    PushLog.inst()
                            .log("PushService.getStaticReceiver get static receiver: "
                                            + (componentName != null ? componentName
                                                    .toString() : "null"));
                }
            }
            else
            {
                PushLog.inst()
                        .log("PushService.getStaticReceiver get no static receiver");
            }
        }
        catch (Exception e)
        {
            PushLog.inst().log(
                    "PushService.getStaticReceiver get static receiver has error");
        }
    }

    /**
     * Creates the database helper and clears dirty data before any other reads. onCreate must call
     * this before checkShouldExit.
     */
    public void initPushDBHelper()
    {
        mDbHelper = new PushDBHelper(this);
        mDbHelper.clearDirtyData();
    }

    /**
     * Opens a zero-length row at the service start time in each timeline: running time, network
     * status, TCP link down, and app running status. setState closes the TCP row at the next
     * change of link state.
     */
    public void initPushStatesTable()
    {
        mDbHelper.addPushSvcRunningTime(mPushSvcStartTimeSecond,
                mPushSvcStartTimeSecond);
        NetUtil.ENetworkState networkState = NetUtil
                .getNetworkState(this);
        mDbHelper.addNetworkStatusToTimeTable(networkState.ordinal(),
                mPushSvcStartTimeSecond, mPushSvcStartTimeSecond);
        mDbHelper.addTcpStatusToTimetable(false, mPushSvcStartTimeSecond,
                mPushSvcStartTimeSecond);
        mDbHelper.addAppRunningStatusToTimeTable(
                AppPackageUtil.getAppRunningStatus(this),
                mPushSvcStartTimeSecond, mPushSvcStartTimeSecond);
    }

    /**
     * Native logs go to PushLog's directory when both the JNI log name and the log path are known.
     * Otherwise a fixed log name is used under an external-storage folder for this package.
     */
    public void setJniLogPath()
    {
        if (CommonHelper.getJNILogName() != null && PushLog.inst().getLogPath() != null)
        {
            PushLog.inst().log(
                    "PushService.setJniLogPath get jni log path normally");
            nativeHelper.setJNILogInfo(CommonHelper.getJNILogName().getBytes(), PushLog
                    .inst().getLogPath().getBytes());
        }
        else
        {
            PushLog.inst().log(
                    "PushService.setJniLogPath get jni log path failed, used other");
            nativeHelper.setJNILogInfo("push_jni_log".getBytes(), (Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + CommonHelper.getPushIdentification() + "/log/" + getApplicationContext()
                    .getPackageName()).getBytes());
        }
    }

    /**
     * Registers the service broadcast receiver for the action built from the app key and gives the
     * receiver this service.
     */
    public void setSvcBroadcastReceiver()
    {
        mSvcBroadcastReceiver = new PushServiceBroadcastReceiver();
        mSvcBroadcastReceiver.setPushService(this);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(CommonHelper.getPushServiceAction(AppPackageUtil.getAppKey(this)));
        registerReceiver(mSvcBroadcastReceiver, filter1);
    }

    /**
     * Creates the timer worker and adds its periodic tasks with these intervals: 60 s for sending
     * info to native code and for state collection, 30 s for link keepalive, 5 s for uploading
     * collected states, and 30 minutes for the network-access check and the link monitor. Relogin
     * and log-upload tasks are added later by sendEventToService.
     */
    public void addPushTimerTask()
    {
        mTimerWorker = new PushTimerWorker(this);
        mTimerWorker.addTask(new PushSendInfoToNativeTimerTask(60 * 1000, true));
        mTimerWorker.addTask(new PushStateCollectionTimerTask(60 * 1000, true));
        mTimerWorker.addTask(new PushLinkKeepAliveTimerTask(30 * 1000, true));
        mTimerWorker.addTask(new PushUploadCollectedStatesTimerTask(5 * 1000,
                true));
        mTimerWorker
                .addTask(new PushCheckNetAccessTimerTask(30 * 60 * 1000, true));
        mTimerWorker
                .addTask(new PushLinkMonitorTimerTask(30 * 60 * 1000, true));
        mTimerWorker.start();
    }

    /**
     * Initialises the file helper and writes the start time into the crash info file; onDestroy
     * later writes the normal exit time.
     */
    public void initPushFileHelper()
    {
        PushFileHelper.instance().init(this);
        PushFileHelper.instance().setPushStartTimeToCrashInfo();
    }

    /**
     * The network receiver is registered only after a successful load, so it is unregistered only
     * then. The other three share one try block, so an error on one skips those after it.
     */
    public void unRegisterAllReceiver()
    {
        if ((mLoadLibrary) && (networkReceiver != null))
        {
            PushLog.inst().log(
                    "PushService.unRegisterAllReceiver begin unregister receiver");
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
            PushLog.inst().log(
                    "PushService.unRegisterAllReceiver end unregister receiver");
        }

        try
        {
            if (mSvcBroadcastReceiver != null)
            {
                unregisterReceiver(mSvcBroadcastReceiver);
                mSvcBroadcastReceiver = null;
            }
            if (mScreenChangedReceiver != null)
            {
                unregisterReceiver(mScreenChangedReceiver);
                mScreenChangedReceiver = null;
            }
            if (mLocalPushReceiver != null)
            {
                unregisterReceiver(mLocalPushReceiver);
                mLocalPushReceiver = null;
            }
        }
        catch (Exception e)
        {
            PushLog.inst().log(
                    "PushService.onDestroy unregisterReceiver mSvcBroadcastReceiver error: "
                            + StringUtil.exception2String(e));
        }
    }

    /**
     * Stops the native service only when the library loaded; an Exception thrown on the way is
     * logged.
     */
    public void stopPushService()
    {
        if (mLoadLibrary)
        {
            try
            {
                PushLog.inst().log(
                        "PushService.stopPushService begin stop service");
                nativeHelper.stopService();
                PushLog.inst().log(
                        "PushService.stopPushService end stop service");
            }
            catch (Exception e)
            {
                PushLog.inst().log(
                        "PushService.stopPushService nativeHelper lib error at destory");
            }
        }
    }

    public void stopPushTimerWork()
    {
        try
        {
            if (mTimerWorker != null)
            {
                mTimerWorker.stop();
            }
        }
        catch (Exception exception)
        {
            PushLog.inst()
                    .log("PushService.stopPushTimerWork stop timer worker error: "
                            + StringUtil
                                    .exception2String(exception));
        }
    }

    /**
     * The keepalive manager exists only after onStartCommand, and it is destroyed only when the
     * library loaded.
     */
    public void destroyKeepaliveMgr()
    {
        if ((mLoadLibrary) && (getKeepaliveMgr() != null))
        {
            PushLog.inst().log(
                    "PushService.destroyKeepaliveMgr begin destroy keepalive manager");
            getKeepaliveMgr().onDestroy();
            PushLog.inst().log(
                    "PushService.destroyKeepaliveMgr end destroy keepalive manager");
        }
    }

    /**
     * An appKey of 0 marks a broadcast. Bit 1 of msgType shows the title and description as a
     * notification; otherwise bit 2 is only logged. Example: msgType 3 takes the first branch. For
     * addressed messages, type 300 is always passed through; other types are only logged on the
     * two named manufacturers and passed through everywhere else.
     */
    public void handlePushMsgWithAppkey(PushMessage pushMessage,InternalServiceBroadcastMsg pushBody)
    {
        if (pushMessage.appKey == 0)
        {
            PushLog.inst().log("PushService.handlePushMsgWithAppkey this is a broadcast msg");
            if ((pushMessage.msgType & BROADCAST_MSG_SIMPLE_MSG_CMD_MASK) != 0)
            {
                PushLog.inst().log("PushService.handlePushMsgWithAppkey this is a simple push msg");
                mPush2AppSender.sendNotification(pushBody.title.getBytes(),pushBody.description.getBytes());
            }
            else if ((pushMessage.msgType & BROADCAST_MSG_OPEN_URL_CMD_MASK) != 0)
            {
                PushLog.inst().log(
                        "PushService.handlePushMsgWithAppkey this is a push msg with an url");
            }
        }
        else
        {
            if (pushMessage.msgType == 300)
            {
                doPassThroughMessage(pushMessage,pushBody);
            } else if (android.os.Build.MANUFACTURER != null && (android.os.Build.MANUFACTURER.equals("Xiaomi") || android.os.Build.MANUFACTURER.equals("HUAWEI")))
            {
                PushLog.inst()
                        .log("PushService.handlePushMsgWithAppkey use third party push and dont passthrough yy message, msg type="
                                        + pushMessage.msgType
                                        + ", third party push="
                                        + CommonHelper
                                                .getThirdPartyPush()
                                        + ", push type="
                                        + CommonHelper.getPushType());
            } else
            {
                doPassThroughMessage(pushMessage,pushBody);
            }
        }
    }

    /**
     * Points the intent at RemoteService in this package and adds the ticker, title, text, message
     * id and payload. Extras that depend on the command follow: the URL for open-URL, package and
     * activity for start-activity, and package for start-app. An unknown command gets no command
     * type extra. exMsgs must be non-null, which handleSpecialPushMsg checks before calling.
     */
    public void setSpecialPushMsgIntent(Intent intent, String notificationCMD,InternalServiceBroadcastMsg pushBody, long msgID)
    {
        intent.setComponent(new ComponentName(getPackageName(), RemoteService.class.getName()));

        intent.putExtra(
                "PushNotificationArgTicker",
                pushBody.exMsgs.get("ticker"));
        intent.putExtra("PushNotificationArgTitle",
                pushBody.title);
        intent.putExtra("PushNotificationArgText",
                pushBody.description);
        intent.putExtra("PushNotificationMsgID", msgID);
        intent.putExtra("PushNotificationArgPayload",
                pushBody.payload);

        if (notificationCMD.equals("PushNotificationCmdOnly"))
        {
            intent.putExtra("PushNotificationCmdType",
                    "PushNotificationCmdOnly");
        }
        else if (notificationCMD.equals("PushNotificationCmdOpenURL"))
        {
            intent.putExtra("PushNotificationCmdType","PushNotificationCmdOpenURL");
            intent.putExtra("PushNotificationArgURL",pushBody.url);
        }
        else if (notificationCMD.equals("PushNotificationCmdStartActivity"))
        {
            intent.putExtra("PushNotificationCmdType",
                    "PushNotificationCmdStartActivity");
            intent.putExtra(
                    "PushNotificationArgPkgName",
                    getPackageName());
            intent.putExtra(
                    "PushNotificationArgActivity",
                    pushBody.exMsgs.get("activity"));
        }
        else if (notificationCMD.equals("PushNotificationCmdStartApp"))
        {
            intent.putExtra("PushNotificationCmdType",
                    "PushNotificationCmdStartApp");
            intent.putExtra(
                    "PushNotificationArgPkgName",
                    getPackageName());
        }
    }

    /**
     * Wraps the message id, the app key and the package name in a nested intent under
     * PushNotificationExtraIntent, then starts RemoteService with the outer intent.
     */
    public void startRemoteService(Intent intent,PushMessage pushMessage)
    {
        Intent myIntent = new Intent();

        myIntent.putExtra("PushNotificationMsgID",
                pushMessage.msgID);
        myIntent.putExtra("AppKey", AppPackageUtil
                .getAppKey(getApplicationContext()));
        myIntent.putExtra("PushNotificationPushSvcPkgName",
                getApplicationContext().getPackageName());

        intent.putExtra("PushNotificationExtraIntent", myIntent);
        startService(intent);
    }

    /**
     * Repeats the token steps of onStartCommand's intent-token branch. A token that is present is
     * saved. A missing one is loaded from the database and broadcast, with the manufacturer tag
     * for the third-party token or the upush: prefix for the non-system token.
     */
    public void sendThirdPartyTokenToReceiver()
    {
        if (mThirdPartyPushToken != null)
        {
            mDbHelper.addOrUpdateStrKey2StrVal(
                    "DBKeyThirdPartyPushToken", new String(
                            mThirdPartyPushToken));
        }
        else
        {
            String strThirdPartyTokenFromDb = mDbHelper
                    .getStrVal("DBKeyThirdPartyPushToken");
            if (strThirdPartyTokenFromDb == null)
            {
                PushLog.inst()
                        .log("PushService.onStartCommand, mThirdPartyPushToken from db is null");
            }
            else
            {
                mThirdPartyPushToken = strThirdPartyTokenFromDb
                        .getBytes();

                PushLog.inst()
                        .log("PushService.onStartCommand app register third party push failed, third party token from db = "
                                        + strThirdPartyTokenFromDb);
                if (android.os.Build.MANUFACTURER != null)
                {
                    if (android.os.Build.MANUFACTURER
                            .equals("Xiaomi"))
                    {
                        strThirdPartyTokenFromDb = "xiaomi:"
                                + strThirdPartyTokenFromDb;
                    }
                    else
                    {
                        strThirdPartyTokenFromDb = "huawei:"
                                + strThirdPartyTokenFromDb;
                    }
                }

                Intent intentTokenReceiver = new Intent(
                        CommonHelper
                                .getPushMgrTokenReceiverAction());
                intentTokenReceiver
                        .setPackage(getApplicationContext()
                                .getPackageName());
                intentTokenReceiver.putExtra(
                        "ThirdPartyTokenFromDb",
                        strThirdPartyTokenFromDb);

                sendBroadcast(intentTokenReceiver);
            }
        }
        // A present non-system token is saved and broadcast only on the two named manufacturers,
        // and only when there is no third-party token.
        if (mTokenNonSys != null)
        {
            mDbHelper.addOrUpdateStrKey2StrVal(
                    "DBKeyThirdPartyUmengToken",
                    new String(mTokenNonSys));
            if (((android.os.Build.MANUFACTURER != null) && (android.os.Build.MANUFACTURER
                    .equals("Xiaomi")))
                    || (android.os.Build.MANUFACTURER
                            .equals("HUAWEI")))
            {
                if (mThirdPartyPushToken == null)
                {
                    String strSysToken = "upush:"
                            + new String(mTokenNonSys);
                    Intent intentTokenReceiver = new Intent(
                            CommonHelper
                                    .getPushMgrTokenReceiverAction());
                    intentTokenReceiver
                            .setPackage(getApplicationContext()
                                    .getPackageName());
                    intentTokenReceiver.putExtra(
                            "UmengTokenNotFromDb", strSysToken);

                    sendBroadcast(intentTokenReceiver);
                    PushLog.inst()
                            .log("PushService.onStartCommand, mThirdPartyPushToken is null");
                }
            }
        }
        else
        {
            String strUmengTokenFromDb = mDbHelper
                    .getStrVal("DBKeyThirdPartyUmengToken");
            if (strUmengTokenFromDb == null)
            {
                PushLog.inst()
                        .log("PushService.onStartCommand, mTokenNonSys is null");
            }
            else
            {
                mTokenNonSys = strUmengTokenFromDb.getBytes();

                PushLog.inst()
                        .log("PushService.onStartCommand app register umeng push failed, umeng token from db = "
                                        + strUmengTokenFromDb);
                String strUmengToken = "upush:" + strUmengTokenFromDb;
                Intent intentTokenReceiver = new Intent(
                        CommonHelper
                                .getPushMgrTokenReceiverAction());
                intentTokenReceiver
                        .setPackage(getApplicationContext()
                                .getPackageName());
                intentTokenReceiver.putExtra(
                        "UmengTokenFromDb", strUmengToken);

                sendBroadcast(intentTokenReceiver);
            }
        }
    }

}
