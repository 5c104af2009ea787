/*
 * Callbacks for lottery and device queries. Four of them pass a string code and message, and every
 * method except onShowLotteryEntrance also takes an extend map of extra string pairs.
 */
package com.garvato.core.channel.devicelottery;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IDeviceLotteryClient extends ICoreClient {
	void onQueryLotteryHistoryByUser(String code, String message, String json,
			Map<String, String> extend);

	void onQueryLotteryState(String code, String message, String json,
			Map<String, String> extend);

	void onQueryDeviceState(String code, String message, String json, String info,
			Map<String, String> extend);

	void onQueryLotteryResult(String code, String message,
			Map<String, String> extend);

	void onQueryLotteryResultByUserInfo(String json,
			Map<String, String> extend);

	void onShowLotteryEntrance();
}
