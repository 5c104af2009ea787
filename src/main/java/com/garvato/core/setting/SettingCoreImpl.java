package com.garvato.core.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.LiveLocationCallback;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONObject;

import java.io.File;

/**
 * The user's settings, kept in the preferences: the app push switch (and whether the user changed it),
 * the do-not-disturb switch the setting server holds for the user, the page-back mode a web page asks
 * for, and the clearing of the app's cache. Answers reach ISettingClient.
 */
public class SettingCoreImpl implements SettingCore {
    private static final String PREFS = "setting";
    private LiveLocationCallback liveLocationCallback;

    private SharedPreferences prefs() {
        return CoreManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void reloadSetting() {
        queryUserSetting(CoreManager.getAuthCore().getUserId());
    }

    /** Whether the user is an anchor who may use the simple auth: onGetAnchorSimpleAuthForVrSetting. */
    @Override
    public void requestAnchorSimpleAuth(long uid) {
        CoreRequests.get(AppConstants.PROFILE_INFO_URL, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(ISettingClient.class, "onGetAnchorSimpleAuthForVrSetting", answer.optInt("userType") == 1);
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(ISettingClient.class, "onGetAnchorSimpleAuthForVrSetting", false);
            }
        });
    }

    @Override
    public void cleanCache() {
        delete(CoreManager.getContext().getCacheDir());
        CoreManager.notifyClients(ISettingClient.class, "onCleanCacheSuccess");
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                delete(files[i]);
            }
            files[i].delete();
        }
    }

    @Override
    public void setAppPushEnabled(boolean enabled) {
        setAppPushStateValue(enabled ? 1 : 0);
    }

    /** 1 pushes are shown, 0 they are not. */
    @Override
    public int getAppPushStateValue() {
        return prefs().getInt("app_push_state", 1);
    }

    @Override
    public void setAppPushStateValue(int value) {
        prefs().edit().putInt("app_push_state", value).putBoolean("app_push_changed", true).apply();
    }

    @Override
    public boolean isAppPushSwitchChanged() {
        return prefs().getBoolean("app_push_changed", false);
    }

    /** Reads the user's do-not-disturb switch from the setting server. */
    @Override
    public void queryUserSetting(long uid) {
        CoreRequests.get(AppConstants.SETTING_URL, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                prefs().edit().putInt("dont_disturb", answer.optInt("dontDisturb")).apply();
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    @Override
    public int getDontDisturbSwitch() {
        return prefs().getInt("dont_disturb", 0);
    }

    @Override
    public void setPageBackMode(String backStyle, String backTargetUrl) {
        CoreManager.notifyClients(ISettingClient.class, "onSetPageBackMode", backStyle, backTargetUrl);
    }

    /** The location the next live show starts with (the settings screen hands on its last fix). */
    public void setLiveLocationCallback(LiveLocationCallback callback) {
        this.liveLocationCallback = callback;
    }
}
