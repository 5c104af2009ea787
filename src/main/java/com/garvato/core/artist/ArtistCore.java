package com.garvato.core.artist;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONObject;

/**
 * The artist (anchor fan) service: how many fans a user has, answered by {@link IArtistClient}
 * {@code onUserFansNumRsp(result, uid, count)}; result 0 is success.
 */
public class ArtistCore {

    public void queryUserFansNum(final long uid) {
        CoreRequests.get(AppConstants.PROFILE_FANS_URL, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IArtistClient.class, "onUserFansNumRsp", answer.optInt("result"), uid, answer.optInt("count"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IArtistClient.class, "onUserFansNumRsp", -1, uid, 0);
            }
        });
    }
}
