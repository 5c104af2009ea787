package com.garvato.core.foundation;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.config.TinyVideoConfigData;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONObject;

/**
 * The short-video settings of the signed-in user, asked of the config server the first time a screen
 * wants them. Until the answer arrives the same-city choice is unknown (null) and upload is off; the
 * answer reaches {@link TinyVideoConfigClient} as onQuerySameCityVideoTabConfigRsp and
 * onTinyVideoConfigUpdate.
 */
public class TinyVideoConfigCore {
    private volatile TinyVideoConfigData config;
    private boolean requesting;

    public Boolean getShowSameCityTab() {
        TinyVideoConfigData data = config;
        if (data == null) {
            requestConfig();
            return null;
        }
        return data.showSameCityTab;
    }

    public boolean isUploadEnabled() {
        TinyVideoConfigData data = config;
        if (data == null) {
            requestConfig();
            return false;
        }
        return data.uploadEnabled;
    }

    public synchronized void requestConfig() {
        if (requesting) {
            return;
        }
        requesting = true;
        long uid = CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/media/tinyvideo/config";
        CoreRequests.get(url, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                TinyVideoConfigData data = new TinyVideoConfigData();
                data.showSameCityTab = answer.optBoolean("showSameCityTab");
                data.uploadEnabled = answer.optBoolean("uploadEnabled");
                config = data;
                done();
                CoreManager.notifyClients(TinyVideoConfigClient.class, "onQuerySameCityVideoTabConfigRsp", data.showSameCityTab);
                CoreManager.notifyClients(TinyVideoConfigClient.class, "onTinyVideoConfigUpdate", data);
            }

            @Override
            public void onFailure(String reason) {
                done();
            }
        });
    }

    private synchronized void done() {
        requesting = false;
    }
}
