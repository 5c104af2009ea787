package com.garvato.core.social;

/**
 * 附近的一个直播间：主播、标题、在看人数与频道。
 */
public class NearbyLive {
    public long uid;
    public String title;
    public int users;
    public long sid;
    public long ssid;
}
