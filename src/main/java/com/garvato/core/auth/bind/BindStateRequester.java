package com.garvato.core.auth.bind;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONObject;

/**
 * Whether a user's account is bound to the third-party account it signed in with (app id of the
 * third party, 0 for none): {@link IBindStateClient} {@code onQueryBindState(code, isBinded,
 * bindThirdPartyNick)}, code 0 is success.
 */
public class BindStateRequester {

    public void requestBindState(final long uid, final int appId) {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/account/bindstate",
                CoreRequests.params("uid", uid, "appid", appId), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IBindStateClient.class, "onQueryBindState", answer.optInt("code"),
                                answer.optBoolean("bound"), answer.optString("nick"));
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IBindStateClient.class, "onQueryBindState", -1, false, "");
                    }
                });
    }
}
