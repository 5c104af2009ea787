/*
 * Enumerates named plugin configuration properties. Each constant carries the string key under
 * which that property is identified, so callers should use getKey() rather than name().
 */
package com.garvato.core.pluginsconfig;

import com.dodola.rocoo.Hack;

public enum PluginPropertyKey {
    ChatMsgShowNoble ("ChatMsgShowNoble"),//是否显示贵族头像

    RevenueMarqueSpeed ("RevenueMarqueSpeed"),//跑道速度


    OpenNobleIcon("OpenNobleIcon"),//开放贵族头像

    /**
     * Constant names need not match their keys: StreamLight maps to
     * "StreamLightMarginBottomOffset" and CodeRateLayout maps to "CodeRateLayoutsShow".
     */
    StreamLight("StreamLightMarginBottomOffset"),//直播流灯距离底边的偏移
    CodeRateLayout("CodeRateLayoutsShow"),//码率切换相关布局显示

    OpenAnchorCardSignLayout("OpenAnchorCardSignLayout"),//打开主播记名片布局

    ImpressionLayout("ImpressionLayoutShow"),//展示主播风采布局

    RotateView("RotateViewShow"),//显示旋转视图

    ShareView("ShareViewShow"),//显示分享视图

    NetWorkLossTips("NetWorkLossTipsShow"),//显示网络丢包提示

    NoblePrivilegeLayout("NoblePrivilegeLayoutShow"),//显示贵族特权入口

    AudioModeLayout("AudioModeLayoutShow"),//显示语音模式入口

    ShareTips("ShareTipsShow"),//显示分享tips

    UserInfoCardUseReserve("UserInfoCardUseReserveDefault"),//是否使用预约列表接口

    ComboAllChannelNotifyToSubSid("ComboAllChannelNotifyToSubSid"); // 全频道连击消息统一切换到分频道广播



    private String key;

    /**
     * Each constant's key is fixed here when the enum initialises, and no code assigns it again
     * afterwards.
     */
    private PluginPropertyKey(String key) {
        this.key = key;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getKey() {
        return key;
    }
}
