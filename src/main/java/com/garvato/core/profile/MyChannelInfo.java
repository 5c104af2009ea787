/*
 * Carries one entry of "my channel" data behind private fields with plain getters and setters. The
 * fields are top and sub channel ids, the top-channel admin id, a template id, the user's role in
 * the channel, the logo, name, online count and a live flag. Every field starts at its Java
 * default: 0, false or null. toString() prints all of them, and MyChannelTitltInfo extends this
 * class with a display title.
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 获取我的频道数据model
 *
 */
public class MyChannelInfo implements Serializable {

    /**top_schid——主频道ID**/
    private long topSid;
    /**模板ID**/
    private String templateid;
    /**我在频道的身份*/
    private int role;
    /**频道LOGO地址**/
    private String channelLogo;
    /**频道名**/
    private String channelName;
    /**在线人数**/
    private int onlineCount;
    /**top_sasid——主频道管理员ID**/
    private long topAsid;
    /**sub_schid——子频道ID**/
    private long subSid;
    /**当前频道在直播*/
    private boolean isLiving;

    /**
     * Nothing is initialised here, so channelLogo, channelName and templateid stay null until
     * their setters run, and callers must allow for null.
     */
    public MyChannelInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getTopSid() {
        return topSid;
    }

    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    public long getTopAsid() {
        return topAsid;
    }

    public void setTopAsid(long topAsid) {
        this.topAsid = topAsid;
    }

    public long getSubSid() {
        return subSid;
    }

    public void setSubSid(long subSid) {
        this.subSid = subSid;
    }

    /**
     * The accessors follow the boolean bean pattern, isLiving/setLiving, while the backing field
     * itself is also named isLiving.
     */
    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * templateid is a String, unlike the numeric ids, and is returned exactly as stored, possibly
     * null.
     */
    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Strings are quoted and concatenated directly, so a null name prints as channelName='null'
     * and an empty one prints as channelName=''.
     */
    @Override
    public String toString() {
        return "MyChannelInfo{" +
                "channelLogo='" + channelLogo + '\'' +
                ", channelName='" + channelName + '\'' +
                ", onlineCount=" + onlineCount +
                ", topSid=" + topSid +
                ", topAsid=" + topAsid +
                ", subSid=" + subSid +
                ", templateid='" + templateid + '\'' +
                ", role=" + role +
                ", isLiving=" + isLiving +
                '}';
    }
}
