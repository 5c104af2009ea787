package com.garvato.core.setting;

/** The settings as the web pages reach them; bound to {@link SettingCoreImpl}. */
public interface ISettingCore {
    void setPageBackMode(String backStyle, String backTargetUrl);
}
