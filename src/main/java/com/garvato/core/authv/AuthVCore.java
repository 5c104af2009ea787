package com.garvato.core.authv;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The verified-user (V) marks: {@link #queryAuthVList} asks the kind of mark of a user (1 personal,
 * 2 official, 0 none), answered by {@link IAuthVClient}
 * {@code onGetAuthVList(resultCode, HashMap<Long, Uint32> marks, Map<String, String> ext)}.
 */
public class AuthVCore {

    public void queryAuthVList(final long uid, final Map<String, String> ext) {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/authv/list",
                CoreRequests.params("uids", uid), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        HashMap<Long, Uint32> marks = new HashMap<>();
                        JSONObject list = answer.optJSONObject("marks");
                        for (Iterator<String> it = list == null ? null : list.keys(); it != null && it.hasNext(); ) {
                            String id = it.next();
                            marks.put(Long.parseLong(id), new Uint32(list.optLong(id)));
                        }
                        CoreManager.notifyClients(IAuthVClient.class, "onGetAuthVList", answer.optInt("result"), marks, ext);
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IAuthVClient.class, "onGetAuthVList", -1, new HashMap<Long, Uint32>(), ext);
                    }
                });
    }
}
