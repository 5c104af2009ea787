package com.garvato.core.setting;

/** The user's settings; bound to {@link SettingCoreImpl}. */
public interface SettingCore extends ISettingCore {
    void reloadSetting();

    void requestAnchorSimpleAuth(long uid);

    void cleanCache();

    void setAppPushEnabled(boolean enabled);

    int getAppPushStateValue();

    void setAppPushStateValue(int value);

    boolean isAppPushSwitchChanged();

    void queryUserSetting(long uid);

    int getDontDisturbSwitch();
}
