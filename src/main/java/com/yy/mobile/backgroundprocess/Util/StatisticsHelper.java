/*
 * Configures and starts the statistics SDK. It builds an options object and an app-info object
 * from a URL, a key, a channel and the app version, then applies the options and registers an
 * optional listener. Finally it starts the SDK with the caller's cbr options. Any failure along
 * the way is caught and logged.
 */
package com.yy.mobile.backgroundprocess.Util;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cbr;
import com.yy.hiidostatis.api.cbu;
import com.yy.hiidostatis.defs.listener.ccy;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.AppVersionHelper;
import com.yy.mobile.util.log.Logger2;

public class StatisticsHelper {

	public static String statisticServerUrl = "http://tylog.hiido.com/c.gif";
	public static String statisticServerKey = "input_hiido_statistic_server";

	private static String appKey = "YOUR_HIIDO_APP_KEY";

	/**
	 * Same as initWithOptions with the enable flag set to true.
	 */
	public static void init(final Context context, cbr options, ccy listener, String statisticUrl,
			String channelStr) {
		initWithOptions(context, options, listener, statisticUrl, channelStr, true);
	}

	public static void initWithOptions(final Context context, cbr options, ccy listener,
			String statisticUrl, String channelStr, boolean enable) {
		try {
			HiidoSDK.cbn iopt = new HiidoSDK.cbn();
			// An empty URL leaves both of these option fields untouched; a non-empty URL also sets
			// qxv to 0.
			if (!StringUtils.isEmpty(statisticUrl)) {
				iopt.qxv = 0;
				iopt.qxz = statisticUrl;
			}

			// Overwrites the static key, so getAppKey returns the debug key from then on.
			if (AppConfig.getInstance().isDebuggable()) {
				appKey = "YOUR_HIIDO_DEBUG_APP_KEY";
			}

			cbu appInfo = new cbu();
			iopt.qya = enable;
			appInfo.qzb(appKey);
			appInfo.qyz(appKey);
			// Falls back to the channel read from the context when no channel string is given.
			if (!StringUtils.isEmpty(channelStr)) {
				appInfo.qzd(channelStr);
			} else {
				appInfo.qzd(ChannelUtils.getChannel(context));
			}

			appInfo.qzf(AppVersionHelper.getInstance(context).getVersionName());

			iopt.qyg = false;
			HiidoSDK.quc().qud(iopt);

			if (listener != null) {
				HiidoSDK.quc().qvr(listener);
			}

			HiidoSDK.quc().qug(context, appInfo, options);

		} catch (Throwable e) {
			Logger2.logThrowable("HiidoSDK", e);
		}
	}

	public static String getAppKey() {
		return appKey;
	}
}
