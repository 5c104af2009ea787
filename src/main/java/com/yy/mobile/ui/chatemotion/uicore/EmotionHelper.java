package com.yy.mobile.ui.chatemotion.uicore;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * The signed-in user's moral score (in hundredths, 950 is 9.5), answered by
 * {@link IChatEmotionClient#onQueryUserMoralRsp(int)}.
 */
public class EmotionHelper {
    private static final String TAG = "EmotionHelper";

    public void requestMoralScore() {
        final long uid = CoreManager.getAuthCore().getUserId();
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/moral/score",
                CoreRequests.params("uid", uid), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IChatEmotionClient.class, "onQueryUserMoralRsp", answer.optInt("score"));
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "moral score of %d not read: %s", uid, reason);
                    }
                });
    }
}
