package com.garvato.core.social;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * The nearby tab's state: its mode (0: the "online" rooms first) and how many tabs it shows, both from
 * the server, the tab on screen, whether the page is hidden, and the clearing of the user's location
 * traces.
 */
public class NearbyEventClient {
    private static final String TAG = "NearbyEventClient";

    private volatile int nearbyMode;
    private volatile int navCount = 2;
    private int currentPosition;
    private boolean hidden;
    private long leaveTime;

    public NearbyEventClient() {
        CoreRequests.get(url("/nearby/config"), CoreRequests.params("uid", CoreManager.getAuthCore().getUserId()), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                nearbyMode = answer.optInt("mode", nearbyMode);
                navCount = answer.optInt("navCount", navCount);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "nearby settings not read: %s", reason);
            }
        });
    }

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    public int getNearbyMode() {
        return nearbyMode;
    }

    public int getNavCount() {
        return navCount;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setHiddenState(boolean hidden) {
        this.hidden = hidden;
    }

    /** The people page was left; its list is refreshed when it comes back. */
    public void onLeavePage() {
        leaveTime = System.currentTimeMillis();
    }

    /** Deletes the user's location traces on the server. */
    public void clearTraces() {
        final long uid = CoreManager.getAuthCore().getUserId();
        CoreRequests.post(url("/nearby/traces/clear"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Logger2.info(TAG, "traces of %d cleared: %s", uid, answer);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "traces of %d not cleared: %s", uid, reason);
            }
        });
    }
}
