package com.garvato.core.channel.devicelottery;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The new-device lottery: each device may draw once. {@link #initLottery()} gives the device its id,
 * {@link #queryLottery()} asks whether it may still draw and then shows the entrance
 * ({@link IDeviceLotteryClient} {@code onShowLotteryEntrance()}).
 */
public class DeviceLotteryCore {
    private static final String TAG = "DeviceLotteryCore";
    private static final String PREF_DEVICE = "PREF_DEVICE_LOTTERY_ID";

    private String deviceId;

    public void initLottery() {
        deviceId = PrefHelper.instance().getString(PREF_DEVICE, "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            PrefHelper.instance().putString(PREF_DEVICE, deviceId);
        }
    }

    public void queryLottery() {
        if (deviceId == null) {
            initLottery();
        }
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/lottery/device",
                CoreRequests.params("device", deviceId, "uid", CoreManager.getAuthCore().getUserId()), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        if (answer.optBoolean("canDraw")) {
                            CoreManager.notifyClients(IDeviceLotteryClient.class, "onShowLotteryEntrance");
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "lottery state not read: %s", reason);
                    }
                });
    }
}
