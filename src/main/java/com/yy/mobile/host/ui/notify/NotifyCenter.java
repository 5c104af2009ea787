/*
 * Static helpers used around push: reportPushStats sets up the Hiido statistics SDK with a channel
 * id ending in "_push", then reports the notification permission status together with a uid read
 * from default shared preferences. initLog points Logger2 at a log directory on external storage
 * or in the app cache dir. The uid lookup, the report and each stage of log setup sit in try
 * blocks that log failures instead of throwing. getUriSetting reads an environment choice from
 * preferences, but only in debuggable builds.
 */
package com.yy.mobile.host.ui.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cbr;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.baseapi.model.store.EventBus;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.notify.NotificationPermissionChecker;
import com.yy.mobile.ui.notify.YYPushReceiverProxy;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.StringUtils3;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PreferenceManager2;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.host.statistic.hiido.HiidoStatisticHelper;

import java.io.File;

public class NotifyCenter {
    private static final String TAG = "NotifyCenter";

    /**
     * 上报数据
     */
    public static void reportPushStats(Context context) {
        //hiido sdk初始化
        cbr vistorProvider = new cbr() {
            @Override
            public long qwx() {
                return EventBus.INSTANCE.getState().getUid();
            }
        };
        // env stays 0 unless the build is debuggable and HIIDO_ENV_SETTINGS_PREF_KEY holds 2. The
        // default of 1 keeps it at 0.
        int env = 0;
        if (AppConfig.getInstance().isDebuggable()) {
            if (PreferenceManager2.instance().getInt("HIIDO_ENV_SETTINGS_PREF_KEY", 1) == 2) {
                env = 1;
            }
        }
        //获取渠道号
        String pid = ChannelUtils.getChannelId(context) + "_push";
        // With env 1, initHiido gets TEST_ENV_CONFIG, and with env 0 it gets null. A channel id
        // "abc" gives pid "abc_push". This call sits outside any try block.
        HiidoStatisticHelper.initHiido(context, vistorProvider, null, env == 0 ? null :
                HiidoStatisticHelper.TEST_ENV_CONFIG, pid, false);

        // uid stays 0 when the context is null or the lookup throws. A missing preference yields
        // the string "0", which safeParseLong then converts.
        long uid = 0;
        try {
            if (null != context) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (null != sp) {
                    String loginUidStr = sp.getString(YYPushReceiverProxy.defaultUidKey, "0");
                    uid = StringUtils3.safeParseLong(loginUidStr);
                } else {
                    uid = 0;
                }
            } else {
                Logger2.warn(TAG, " get uid ctx == null");
            }
        } catch (Throwable e) {
            Logger2.warn(TAG, "get uid error:" + e);
        }
        try {
            // The permission status goes under key2 as a string with the uid. A failure anywhere
            // in this block is logged as an error and the report is dropped.
            int notifyStatus = NotificationPermissionChecker.getNotificationStatus(context);
            Property pro = new Property();
            pro.putString("key2", String.valueOf(notifyStatus));
            HiidoSDK.quc().qve(uid, "51201", "0001", pro);
            Logger2.info(TAG, "Hiido report PUSH_NOTIFY =" + notifyStatus + " uid=" + uid);
        } catch (Throwable e) {
            Logger2.error(TAG, "HiidoSDK isNotificationEnabled:" + e);
        }

    }

    /**
     * Only debuggable builds consult PREF_URI_SETTING. Any index outside 0 to values().length-1,
     * including the default -1, falls back to Product.
     */
    private static EnvUriSetting getUriSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int uriSettingIndex = PreferenceManager2.instance()
                    .getInt("PREF_URI_SETTING", -1);
            if (uriSettingIndex > -1 && uriSettingIndex < EnvUriSetting.values().length) {
                return EnvUriSetting.values()[uriSettingIndex];
            }
        }
        return EnvUriSetting.Product;
    }

    /**
     * mlog
     */
    public static void initLog(Context appContext) {
        String filePath = null;
        try {
            String cachePath;
            // External storage is chosen when it is mounted or not removable, so only removable,
            // unmounted storage sends logs to the app cache dir.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment
                    .isExternalStorageRemovable()) {
                cachePath = Environment.getExternalStorageDirectory().getPath();
            } else {
                cachePath = appContext.getCacheDir().getPath();
            }
            // The target is <root>/yymelon/logs/sdklog. If it is missing and mkdirs fails, the
            // method returns without ever initialising Logger2.
            String packageDir = "yymelon" + File.separator + "logs/sdklog";
            final File f = new File(cachePath + File.separator + packageDir);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    Logger2.error(TAG, "Can't create log dir " + f.getAbsolutePath());
                    return;
                }
            }
            filePath = f.getAbsolutePath();
        } catch (Exception e) {
            Logger2.errorWithCause(TAG, "Set log dir error", e);
        }

        try {
            // A null path, left behind when the block above threw, falls back to the external
            // storage root before Logger2 is set up with level 3 and no console output.
            if (filePath == null || filePath.length() <= 0) {
                filePath = Environment.getExternalStorageDirectory().getPath();
            }
            Logger2.LogOptions logOpt = new Logger2.LogOptions();
            logOpt.level = 3;
            logOpt.consoleOutput = false;
            logOpt.fileName = "logs-yypush.txt";
            Logger2.initialize(filePath, logOpt);
            Logger2.info("Logger", "yypush init MLog, logFilePath = " + filePath + File.separator + logOpt
                    .fileName);
        } catch (Throwable e) {
            Logger2.errorWithCause(TAG, " MLog.initialize", e);
        }
    }
}
