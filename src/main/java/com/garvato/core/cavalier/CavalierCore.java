package com.garvato.core.cavalier;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * The cavalier (knight) tasks of the signed-in user: {@link #refreshState()} asks whether a finished
 * task's award waits, answered by {@link ICavalierClient} {@code onTaskAwardRedDotState(boolean)}.
 */
public class CavalierCore {
    private static final String TAG = "CavalierCore";

    public void refreshState() {
        final long uid = CoreManager.getAuthCore().getUserId();
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/cavalier/state",
                CoreRequests.params("uid", uid), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(ICavalierClient.class, "onTaskAwardRedDotState", answer.optInt("awards") > 0);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "state of %d not read: %s", uid, reason);
                    }
                });
    }
}
