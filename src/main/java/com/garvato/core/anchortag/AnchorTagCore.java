package com.garvato.core.anchortag;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The impression tags users gave an anchor; answers reach IAnchorTagClient
 * onAnchorLabelResponse(result, anchor uid, tags most given first), result 0 on success.
 */
public class AnchorTagCore {

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    public void requestTags(final long anchorUid) {
        CoreRequests.get(url("/anchor/tags"), CoreRequests.params("uid", anchorUid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONArray tags = answer.optJSONArray("tags");
                CoreManager.notifyClients(IAnchorTagClient.class, "onAnchorLabelResponse", answer.optInt("result"), anchorUid,
                        tags == null ? new JSONArray() : tags);
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IAnchorTagClient.class, "onAnchorLabelResponse", -1, anchorUid, new JSONArray());
            }
        });
    }
}
