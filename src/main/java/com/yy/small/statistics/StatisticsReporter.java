package com.yy.small.statistics;

import android.app.Application;
import android.util.Pair;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.small.pluginmanager.logging.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the plugin framework: reports its events to the statistics SDK; keeps the last
 * failure reason per key, so a later report of that key can name it, and logs each reported
 * failure with the app id and uid.
 */
public final class StatisticsReporter {

    private static final String TAG = "SmallStatistics";

    private static String sAppId;
    private static boolean sDebuggable;
    private static long sUid;
    private static final Map<String, Pair<String, String>> sFailureReasons = new HashMap<String, Pair<String, String>>();

    private StatisticsReporter() {
    }

    public static void init(Application application, String appId, boolean debuggable) {
        sAppId = appId;
        sDebuggable = debuggable;
    }

    public static void setUid(long uid) {
        sUid = uid;
    }

    public static synchronized boolean hasFailureReason(String key) {
        return sFailureReasons.containsKey(key);
    }

    public static synchronized Pair<String, String> getFailureReason(String key) {
        return sFailureReasons.get(key);
    }

    /**
     * Records the failure under its key (reason = the key, detail = msg) and logs it.
     */
    public static void reportFailure(String key, String msg) {
        synchronized (StatisticsReporter.class) {
            sFailureReasons.put(key, new Pair<String, String>(key, msg));
        }
        Logger2.error(TAG, "failure [app:%s] [uid:%d] [key:%s] %s", sAppId, sUid, key, msg);
    }

    /** Reports an event of the plugin framework (its label: the plugin id) to the statistics SDK. */
    public static void reportEvent(String eventId, String label) {
        HiidoSDK.quc().qvd(sUid, eventId, label);
    }

    public static void reportEventWithProperty(String eventId, String label, Property property) {
        HiidoSDK.quc().qve(sUid, eventId, label, property);
    }
}
