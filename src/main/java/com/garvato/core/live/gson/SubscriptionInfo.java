package com.garvato.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

/**
 * Kept out of ProGuard renaming so member names stay exactly as written.
 */
@DontProguardClass
public class SubscriptionInfo {

    public long liveId; //直播ID。

    public String liveName; //直播名字。

    public String liveDesc; //直播标题。

    public String thumb; //封面。

    public String stageName; //主播昵名。

    /**
     * An int here, whereas AnchorLiveInfo holds users as a String.
     */
    public int users; //在线人数。

    public int liveSource; //直播来源。

    public int liveType; //直播类型。

    public long sid; //直播频道ID。

    public long ssid; //直播子频道ID。

    public int liveTime; //直播时长。

    public long start; //开播时刻。

    public int specificRecommend; //定向推荐。

    public int trueLoveLv;           //爱心等级

    public int nameStyle;     //昵称样式



}
