package com.garvato.core.social;

/**
 * 附近的一个人：资料、与我的距离（米），在直播时是其频道。
 */
public class NearbyPeople {
    public long uid;
    public String nickName;
    /** 0 female, 1 male. */
    public int gender;
    public int age;
    public String signature;
    public String iconUrl;
    public int distance;
    /** The channel the person is live in, 0 when not live. */
    public long sid;
    public long ssid;
}
