package com.garvato.core.host.statistic.hiido;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cbr;
import com.yy.hiidostatis.api.cbu;
import com.yy.hiidostatis.defs.listener.ccy;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;

/**
 * Starts the statistics SDK (Hiido) for a process: the app's key and id, the channel, the version and
 * who the user is; the test environment's options send to the statistics test server.
 */
public final class HiidoStatisticHelper {
    private static final String TAG = "HiidoStatisticHelper";
    public static final String APP_KEY = "YOUR_HIIDO_APP_KEY";
    public static final String APP_ID = "yymand";

    /** The options of the statistics test server. */
    public static final HiidoSDK.cbn TEST_ENV_CONFIG = new HiidoSDK.cbn();

    static {
        TEST_ENV_CONFIG.qyg = true;
    }

    private HiidoStatisticHelper() {
    }

    /**
     * @param listener told of the SDK's reports, may be null
     * @param options  the options to use, null for the product ones
     * @param debug    whether the SDK's work is logged
     */
    public static void initHiido(Context context, cbr uidProvider, ccy listener, HiidoSDK.cbn options, String channel,
                                 boolean debug) {
        HiidoSDK sdk = HiidoSDK.quc();
        if (options != null) {
            sdk.qud(options);
        }
        if (listener != null) {
            sdk.qvr(listener);
        }
        cbu app = new cbu();
        app.qzb(APP_KEY);
        app.qyz(APP_ID);
        app.qzd(channel);
        app.qzf(VersionUtil.getLocalVersion(context).getVersionName());
        sdk.qug(context, app, uidProvider);
        if (debug) {
            Logger2.info(TAG, "statistics started: %s, test server %b", app, options != null && options.qyg);
        }
    }
}
