package com.garvato.core.statistic;

import android.app.Activity;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.util.Map;

/**
 * Reports the app's statistic events (event id, label, properties, the user's uid). The statistics
 * service itself is outside the app; the events are written to the log.
 */
public class StatisticCore implements IStatisticCore {
    private static final String TAG = "StatisticCore";

    private void report(long uid, String eventId, String label, Object property) {
        Logger2.info(TAG, "event uid=%d id=%s label=%s property=%s", uid, eventId, label, property);
    }

    /** The device id the statistics SDK gives this device (hdid). */
    public String getHdid() {
        return HiidoSDK.quc().qvx(AppConfig.getInstance().getAppContext());
    }

    public void reportEvent(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void reportEvent(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    /** An event of the sign-in (type) with its two values. */
    public void reportEvent(long uid, int type, String value1, String value2) {
        report(uid, String.valueOf(type), value1, value2);
    }

    public void reportEventWithProperty(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    public void reportEventProperty(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    public void sendEvent(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void sendEventWithProperty(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void sendEventStatistic(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    @Override
    public void sendEventStatisticWithProperty(long uid, String eventId, String label, Property property) {
        report(uid, eventId, label, property);
    }

    public void reportClick(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void recordEvent(long uid, String eventId, String label) {
        report(uid, eventId, label, null);
    }

    public void reportEventMap(long uid, String eventId, String label, Map<String, String> values) {
        report(uid, eventId, label, values);
    }

    public void reportSimple(String eventId) {
        report(0, eventId, null, null);
    }

    /** The sign-in of uid by login type, from the server address ip:port. */
    public void reportLogin(long uid, int loginType, String ip, String port) {
        Logger2.info(TAG, "login uid=%d type=%d server=%s:%s", uid, loginType, ip, port);
    }

    public void sendPageBegin(String eventId, String page) {
        report(0, eventId, "begin " + page, null);
    }

    public void sendPageEnd(long uid, String eventId, String page) {
        report(uid, eventId, "end " + page, null);
    }

    public void reportPageView(long uid, String page) {
        report(uid, "page", page, null);
    }

    public void onResume(long uid, Activity activity) {
        report(uid, "resume", activity.getClass().getSimpleName(), null);
    }

    public void onPause(Activity activity) {
        report(0, "pause", activity.getClass().getSimpleName(), null);
    }
}
