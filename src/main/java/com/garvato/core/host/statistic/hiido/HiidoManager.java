package com.garvato.core.host.statistic.hiido;

import android.content.Context;

import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.yy.hiidostatis.api.cbr;
import com.yy.mobile.util.ChannelUtils;

/**
 * Starts the app's statistics in the main process: the signed-in user is the auth core's, the test
 * server is used outside the product environment.
 */
public final class HiidoManager {

    private HiidoManager() {
    }

    public static void init(Context context) {
        cbr uidProvider = new cbr() {
            @Override
            public long qwx() {
                return CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
            }
        };
        boolean test = Env.instance().getUriSetting() != EnvUriSetting.Product;
        HiidoStatisticHelper.initHiido(context, uidProvider, null, test ? HiidoStatisticHelper.TEST_ENV_CONFIG : null,
                ChannelUtils.getChannelId(context), Env.instance().isDebugMode());
    }
}
