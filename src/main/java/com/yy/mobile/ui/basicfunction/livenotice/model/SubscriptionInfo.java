/*
 * Plain data holder for one live notice, with public fields that callers set directly. Equality
 * depends only on sid, ssid and liveName, and getName prefers the stage name over the live name.
 */
package com.yy.mobile.ui.basicfunction.livenotice.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 预告信息
 */
@DontProguardClass
public class SubscriptionInfo {

    public long sid;
    public long ssid;
    public String liveName;
    public long start;
    public String thumb;
    public int trueLoveLv;
    public int users;
    public int liveTime;
    public String anchorAuthV;
    public String stageName;
    public int nameStyle;
    public long liveId;

    public int specificRecommend;
    public String liveDesc;
    public int liveType;
    public String templateId;
    //预告来源
    public int liveSource;

    @Override
    public boolean equals(Object o) {
        if (o instanceof SubscriptionInfo) {
            SubscriptionInfo info = (SubscriptionInfo) o;
            // liveName is compared null-safely, so two infos with equal sid and ssid and a null
            // liveName on both sides are equal. Fields such as start or liveId are ignored.
            if (this.sid == info.sid && this.ssid == info.ssid
                    && (this.liveName == null ? info.liveName == null : this.liveName.equals(info.liveName))) {
                return true;
            }
        }
        return false;
    }

    public String getName() {

        return (stageName != null)? stageName : liveName;
    }
}
