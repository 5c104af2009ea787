/*
 * Runs as a long-lived Android service that hosts a download service (id 1) and a push service (id
 * 2) and routes work to them. Clients bind and send Messages through a Messenger, or pass a
 * Message inside a start intent. Both paths reach dispatchMessage, which either stores settings in
 * preferences or hands the message to the hosted service whose id equals arg1. Logging, crash
 * reporting, DNS and statistics start once per process in onCreate. The wake lock and foreground
 * assist switch on and off together, and onDestroy schedules a process kill three seconds later
 * unless a new onCreate cancels it.
 */
package com.yy.mobile.backgroundprocess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;

import com.hjc.smartdns.bfn;
import com.hjc.smartdns.bfq;
import com.yy.hiidostatis.api.cbr;
import com.yy.mobile.backgroundprocess.Util.CrashHelper;
import com.yy.mobile.backgroundprocess.Util.StatisticsHelper;
import com.yy.mobile.backgroundprocess.Util.ThreadUtils2;
import com.yy.mobile.backgroundprocess.Util.sharedpref.BgProcessPref;
import com.yy.mobile.backgroundprocess.processprotecter.ForegroundAssistServiceBg;
import com.yy.mobile.backgroundprocess.processprotecter.ProcessProtecter;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.ServiceHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService;
import com.yy.mobile.backgroundprocess.services.pushcenter.service.PushMessageService;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 后台进程服务，托管下载和推送服务。
 */
public class RemoteBackgroundProcess extends Service implements ServiceHost {
    private static final String TAG = "bgprocess:RemoteBackgroundProcess";
    /**
     * Despite its name, true means one-time setup is still pending. Because the field is static,
     * it stays false for later service instances in the same process, so initOnce runs once per
     * process.
     */
    private static boolean initialized = true;
    /**
     * Filled by initServices; the ids of these services are the values matched against
     * Message.arg1.
     */
    private final ArrayList<AbstractBackgroundService> serviceList = new ArrayList<AbstractBackgroundService>();

    /**
     * Created during instance construction, so IncomingHandler binds to the looper of that thread,
     * which is the main thread for a service; messages from every bound client are handled there
     * one at a time.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler());
    private ProcessProtecter processProtecter = null;
    /**
     * True when the foreground assist must be started on the next onCreate or onStartCommand;
     * onDestroy sets it back to true so a recreated service restarts the assist.
     */
    private boolean protectPending = true;
    /**
     * 0 means no start has been recorded yet; the first onStartCommand stores its intent type
     * here.
     */
    private int startType = 0;
    /**
     * Static so that the kill posted by one instance's onDestroy can be cancelled by the next
     * instance's onCreate.
     */
    private static Runnable killRunnable;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Stays at 0 or 1: it records whether this process holds the wake lock, not how many callers
     * asked for it.
     */
    private int wakeLockCount = 0;

    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug(TAG, "handleMessage:" + msg.toString());
                }
                RemoteBackgroundProcess.this.dispatchMessage(msg);
            }
        }
    }

    /**
     * Linear scan that returns the first service whose id matches, or null when none does, for
     * example for id 0 or an unknown id.
     */
    private AbstractBackgroundService findService(int id) {
        for (AbstractBackgroundService clientBaseService : serviceList) {
            if (clientBaseService != null) {
                if (clientBaseService.getServiceId() == id) {
                    return clientBaseService;
                }
            }
        }
        return null;
    }

    private void applySettings(Bundle args) {
        if (args != null) {
            // Bundle.get returns null for a missing key, so each instanceof check skips values
            // that are absent or of the wrong type; a uid sent as an Integer, for example, is
            // ignored.
            if (args.get("uid") instanceof Long) {
                saveUid(args.getLong("uid"));
            }
            if (args.get("devver") instanceof Boolean) {
                saveDevVersion(args.getBoolean("devver"));
            }

            // The incoming key is cdswitch, but the value is stored under the preference key
            // dc_switch.
            if (args.get("cdswitch") instanceof Boolean) {
                saveDcSwitch(args.getBoolean("cdswitch"));
            }
        }
    }

    private void dispatchMessage(Message msg) {
        if (msg != null) {
            // arg1 为 0 的消息发给后台进程本身
            if (msg.arg1 == 0 && msg.what == DownloadConstants.MessageCodes.MSG_CHECK_ALL) {
                applySettings(msg.getData());
            } else {
                AbstractBackgroundService service = findService(msg.arg1);
                if (service != null) {
                    service.handleRegistration(msg);
                }
            }
        }
    }

    private void forwardIntent(Intent intent) {
        // Sends the same intent to every hosted service in list order: download first, then push.
        for (AbstractBackgroundService clientBaseService : serviceList) {
            if (clientBaseService != null) {
                clientBaseService.onIntent(intent);
            }
        }
    }

    private void initServices() {
        // Guards against adding the services twice. The wake lock is created before the services
        // so that it exists by the time any of them calls acquireWakeLock.
        if (serviceList.size() == 0) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; its tag is this
            // class's canonical name.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());

            // The first constructor argument is the service id that dispatchMessage compares with
            // Message.arg1.
            serviceList.add(new DownloadService(1, this));
            serviceList.add(new PushMessageService(2, this));
        }
    }

    private void setForegroundAssist(boolean onoff) {
        // Turning the assist on creates the protecter lazily; turning it off does nothing if the
        // protecter was never created.
        if (onoff) {
            if (processProtecter == null) {
                processProtecter = new ProcessProtecter(this);
            }
            processProtecter.startForegroundAssist(ForegroundAssistServiceBg.class);
        } else {
            if (processProtecter != null) {
                processProtecter.stopForegroundAssist();
            }
        }
    }

    private String getOrCreateUuid() {
        String uuid = BgProcessPref.getInstance().getString("uuid", null);
        // A stored id is reused so the value stays stable across restarts. Otherwise a random UUID
        // has its four dashes removed, going from 36 to 32 hex characters, and is saved.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replace("-", "");
            if (!StringUtils.isEmpty(uuid)) {
                BgProcessPref.getInstance().putString("uuid", uuid);
            }

        }
        return uuid;
    }

    @Override
    public long getUid() {
        // Returns -1 when no uid has been saved.
        return BgProcessPref.getInstance().getLong("uid", -1L);
    }

    @Override
    public boolean isDcSwitchOn() {
        return BgProcessPref.getInstance().getBoolean("dc_switch", false);
    }

    private void saveUid(long uid) {
        // Writes only when the value changes, which avoids redundant preference writes.
        if (getUid() != uid) {
            BgProcessPref.getInstance().putLong("uid", uid);
        }
    }

    private boolean isDevVersion() {

        // A debuggable build always counts as a dev version, whatever the stored flag says.
        return AppConfig.getInstance().isDebuggable() || BgProcessPref.getInstance().getBoolean("devVer", false);

    }

    private void saveDevVersion(boolean devver) {
        // Compares against isDevVersion rather than the raw flag. On a debuggable build, a request
        // of true writes nothing because isDevVersion is already true, while a request of false
        // still stores false.
        if (isDevVersion() != devver) {
            BgProcessPref.getInstance().putBoolean("devVer", devver);
        }
    }

    private void saveDcSwitch(boolean dcSwitch) {
        if (BgProcessPref.getInstance().getBoolean("dc_switch", false) != dcSwitch) {
            BgProcessPref.getInstance().putBoolean("dc_switch", dcSwitch);
        }
    }

    private void initSmartDns() {
        // Relies on initOnce having filled AppContextHolder before this runs.
        bfq.lbd().lbf(AppContextHolder.getApplicationContext());
        bfn.laj(true);
        // The argument evaluates to 129,600,000 in int arithmetic, which is below the int maximum
        // of 2,147,483,647, so it does not overflow.
        bfq.lbd().lbx(12 * 60 * 60 * 1000 * 3);
        String uuid = getOrCreateUuid();
        uuid = StringUtils.isEmpty(uuid) ? "" : uuid;
        bfq.lbd().lbz(uuid);
    }

    private void initStatisticsSdk() {
        // 初始化 statistic统计SDK
        cbr options = new cbr() {

            @Override
            public long qwx() {
                return RemoteBackgroundProcess.this.getUid();
            }
        };

        // Appends _bgprocess to the channel, so channel X becomes X_bgprocess for this process.
        String marketChannelId = ChannelUtils.getChannel(this) + "_bgprocess";

        // Only a dev version overrides the server URL; other builds pass null, which
        // StatisticsHelper skips. The final false goes to the same enable flag that
        // StatisticsHelper.init sets to true.
        StatisticsHelper.initWithOptions(this, options, null,
                isDevVersion() ? StatisticsHelper.statisticServerUrl : null, marketChannelId,
                false);
    }

    public void initLog(Context context) {
        RequestManager.getInstance().init(context, "garvato" + File.separator + "http");
        AppConfig.getInstance().init();

        AppConfig.getInstance().setLogDir("garvato" + File.separator + "logs");
        AppConfig.getInstance().setConfigDir("garvato" + File.separator + "config");
        AppConfig.getInstance().setRootDir("garvato");
        // Falls back to the external storage root when AppConfig has no log directory or yields an
        // empty path.
        String path = null;
        if (AppConfig.getInstance().getLogDir() != null) {
            path = AppConfig.getInstance().getLogDir().getAbsolutePath();
        }
        // Failures inside this block are caught and logged, so a logger setup error does not stop
        // the service from starting.
        try {
            if (path == null || path.length() <= 0) {
                path = Environment.getExternalStorageDirectory().getPath();
            }
            Logger2.LogOptions cfg = new Logger2.LogOptions();
            cfg.level = 3;
            cfg.appendMode = false;

            cfg.fileName = "logs-bgprocess.txt";
            Logger2.initialize(path, cfg);

            if (!Logger2.isLogLevelAboveDebug()) {
                Logger2.debug("RemoteBgProcess", "init MLog, logFilePath = " + path + File.separator + cfg.fileName);
            }
        } catch (Throwable ex) {
            Logger2.error(this, "MLog.initialize", ex);
        }
    }

    private void initCrashReport() {
        Map<String, String> map = new HashMap<>();
        // Tags crash reports from this process with the key remotebgprocess and an empty value.
        map.put("remotebgprocess", "");
        CrashHelper.getInstance().init(AppContextHolder.getApplicationContext(), map);
    }

    private void initOnce() {
        // The order matters. The context holder is filled first because initCrashReport and
        // initSmartDns read the application context from it. AppConfig also gets its context and
        // log directory in initLog before initCrashReport reads that directory.
        AppContextHolder.setContext(this);
        AppContextHolder.setApplicationContext(this.getApplicationContext());

        AppConfig.getInstance().setAppContext(getApplicationContext());
        initLog(getApplicationContext());
        initCrashReport();
        initSmartDns();
        initStatisticsSdk();
    }

    @Override
    public void onCreate() {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "service onCreate.");
        }

        if (initialized) {
            initOnce();
            initialized = false;
        }
        // Runs for every new instance: the service list belongs to the instance, while the SDK
        // setup above belongs to the process.
        initServices();
        if (protectPending == true) {
            setForegroundAssist(true);
            protectPending = false;
        }
        // Cancels a kill scheduled by an earlier instance's onDestroy, so a service recreated
        // within three seconds keeps its process alive.
        if (killRunnable != null) {
            ThreadUtils2.removeRunnable(killRunnable);
            killRunnable = null;
        }

        ProcessProtecter.protectProcess(this);
    }

    @Override
    public void onDestroy() {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "service onDestroy.");
        }
        protectPending = true;
        // Each hosted service releases its resources before the process kill is scheduled.
        for (AbstractBackgroundService clientBaseService : serviceList) {
            if (clientBaseService != null) {
                clientBaseService.onRelease();
            }
        }

        // Clearing the context lets the next instance's setContext take effect, because setContext
        // ignores calls while a context is still held.
        AppContextHolder.clearContext();
        // Keeps one pending kill at a time: an existing runnable is removed and then reposted,
        // which restarts the 3000 ms delay.
        if (killRunnable == null) {
            killRunnable = new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            };
        } else {
            ThreadUtils2.removeRunnable(killRunnable);
        }

        ThreadUtils2.postDelayed(ThreadUtils2.TYPE_MAIN, killRunnable, 1000 * 3);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to type 2 when the intent or its extras are missing. This includes a sticky
        // restart, which delivers a null intent.
        int intentType = 2;
        int broadcastType = -1;
        if (intent != null) {
            if (intent.getExtras() != null) {
                intentType = intent.getIntExtra("startType", 2);
                // 类型 1 为广播启动，附带广播类型
                if (intentType == 1) {
                    broadcastType = intent.getIntExtra("broadcast_type", 0);
                }
            }
        }
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "onStartCommand intentType:" + intentType + " broadcastType:" + broadcastType
                    + " mStartType =" + startType);
        }
        // The first start only records its type; later starts of type 1 forward the intent to
        // every hosted service. For example, a first broadcast start (type 1) is recorded but not
        // forwarded, while a second one is forwarded.
        if (startType == 0) {
            startType = intentType;
        } else if (intentType == 1) {
            forwardIntent(intent);
        }

        // A Message carried in the start intent under the key startMessege goes through the same
        // dispatch as Messenger traffic.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("startMessege")) {
            Message msg = (Message) intent.getExtras().getParcelable("startMessege");
            if (msg != null) {
                dispatchMessage(msg);
            }
        }
        if (protectPending == true) {
            setForegroundAssist(true);
            protectPending = false;
        }

        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "service onUnBind:" + intent.toString());
        }
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "service bind:" + intent.toString());
        }
        // Every client gets the binder of this one Messenger, so all of their messages go through
        // IncomingHandler.
        return messenger.getBinder();
    }

    /**
     * Every request start asks for the lock, while the idle scheduler releases it once, so the lock
     * is held at most once: only the first call acquires. Exceptions are swallowed.
     */
    @Override
    public void acquireWakeLock() {
        if (wakeLockCount > 0) {
            return;
        }
        wakeLockCount = 1;
        try {
            wakeLock.acquire();
            // The foreground assist is switched on together with the lock and off again in
            // releaseWakeLock.
            setForegroundAssist(true);
        } catch (Throwable e) {
        }

    }

    /**
     * Releases the lock when it is held; a release without a held lock does nothing.
     */
    @Override
    public void releaseWakeLock() {
        if (wakeLockCount == 0) {
            return;
        }
        wakeLockCount = 0;
        try {
            wakeLock.release();
            setForegroundAssist(false);
        } catch (Throwable e) {
        }

    }
}
