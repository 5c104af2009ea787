package com.garvato.core.live.livedata;

import com.garvato.core.live.gson.BannerInfo;

/**
 * 首页顶部Banner的一项：直播间（type 1）、频道（4、8）或带链接的活动图。
 */
public class BannerItem extends BannerInfo {
    public int id;
    public int type;
    public long sid;
    public long ssid;
    public long uid;
    public int tpl;
    public String url;
    /** An activity banner's button: 1 and 2 each have their own look, others show none. */
    public int dataType;
    public String dataText;
    public String dataColor;
}
