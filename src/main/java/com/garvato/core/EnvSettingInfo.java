package com.garvato.core;

/**
 * The environment picked on the setting screen, posted when it closes: each setting by name.
 */
public class EnvSettingInfo {
    public String uriSetting;
    public String broadcastSetting;
    public String svcSetting;
    public String turnTableSetting;
    public String webSetting;
}
