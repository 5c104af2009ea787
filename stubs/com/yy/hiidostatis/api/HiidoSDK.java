// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis.api.HiidoSDK, obfuscated member names as
// its callers call them): quc()/acxe()/instance() the SDK, qud options, qvr listener, qug init,
// quv/qvd/qve/acyg/reportEvent events, acxs login, qwa push token, qvx/acyz the device id, qvq the
// plain statistic API. Events are kept in memory and logged; nothing is sent.
package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.cbx;
import com.yy.hiidostatis.defs.listener.ccy;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.util.hdid.cfb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HiidoSDK {

    /** Options: qxv report mode, qxz server address, qya enabled, qyg test server. */
    public static class cbn {
        public int qxv;
        public String qxz;
        public boolean qya = true;
        public boolean qyg;
    }

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private cbn options = new cbn();
    private cbu appInfo;
    private cbr uidProvider;
    private ccy listener;
    private Context context;
    private long uid;
    private String pushToken;
    private final cbx api = new cbx();

    private HiidoSDK() {
    }

    public static HiidoSDK quc() {
        return INSTANCE;
    }

    public static HiidoSDK acxe() {
        return INSTANCE;
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void qud(cbn options) {
        this.options = options;
    }

    public void qvr(ccy listener) {
        this.listener = listener;
    }

    public void qug(Context context, cbu appInfo, cbr uidProvider) {
        this.context = context;
        this.appInfo = appInfo;
        this.uidProvider = uidProvider;
    }

    /** The events reported so far, each "uid|event|label|properties". */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    private void record(long uid, String event, String label, Object properties) {
        if (!options.qya) {
            return;
        }
        long who = uid != 0 ? uid : this.uid != 0 ? this.uid : uidProvider != null ? uidProvider.qwx() : 0;
        String line = who + "|" + event + "|" + (label == null ? "" : label) + "|" + (properties == null ? "" : properties);
        events.add(line);
        Log.d("HiidoSDK", line);
    }

    public void quv(String eventId, cbs content) {
        record(0, eventId, null, content);
    }

    public void qvd(long uid, String eventId, String label) {
        record(uid, eventId, label, null);
    }

    public void qve(long uid, String eventId, String label, Property property) {
        record(uid, eventId, label, property);
    }

    public void acyg(long uid, String eventId, String label, Property property) {
        record(uid, eventId, label, property);
    }

    public void reportEvent(long uid, String eventId) {
        record(uid, eventId, null, null);
    }

    /** The signed-in user. */
    public void acxs(long uid) {
        this.uid = uid;
    }

    /** The push token of this device. */
    public void qwa(String token) {
        this.pushToken = token;
    }

    /** The device id (hdid). */
    public String qvx(Context context) {
        return cfb.rxr(context);
    }

    public String acyz(Context context) {
        return cfb.rxr(context);
    }

    /** The plain statistic API. */
    public cbx qvq() {
        return api;
    }
}
