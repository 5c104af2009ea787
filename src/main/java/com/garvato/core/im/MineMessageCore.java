package com.garvato.core.im;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONObject;

/**
 * The "my messages" entrance: the unread counts shown on it and the user's message settings.
 * Answers go to {@link IMineMessageClient}.
 */
public class MineMessageCore {
    private static final String TAG = "MineMessageCore";

    /** Answers onNewUnreadMsgEntranceCount(unread messages, unread burn-after-reading messages). */
    public void queryAllMineMessageTipCount() {
        final long uid = CoreManager.getAuthCore().getUserId();
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/im/unread",
                CoreRequests.params("uid", uid), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IMineMessageClient.class, "onNewUnreadMsgEntranceCount",
                                answer.optInt("unread"), answer.optInt("burnUnread"));
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "unread counts of %d not read: %s", uid, reason);
                    }
                });
    }

    /** Stores one message setting of the user and answers onUpdateUserMsgSettingState(resid, uid, option). */
    public void setSwitch(int resid, String key, boolean on) {
        long uid = CoreManager.getAuthCore().getUserId();
        PrefHelper.instance().putBoolean(key + "_" + uid, on);
        CoreManager.notifyClients(IMineMessageClient.class, "onUpdateUserMsgSettingState", resid, uid, on ? 1 : 0);
    }
}
