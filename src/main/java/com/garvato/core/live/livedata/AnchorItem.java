package com.garvato.core.live.livedata;

import java.io.Serializable;
import java.util.List;

/**
 * 首页列表里的一个主播/直播间。
 */
public class AnchorItem implements Serializable {
    public int id;
    public long uid;
    public long sid;
    public long ssid;
    public String tpl;
    public int pos;
    public String token;
    public int eventId;
    public boolean isFollow;
    public String title;
    public String desc;
    public String thumb;
    /** The second picture (a replay's or a card's). */
    public String thumb2;
    /** A replay's program id. */
    public String pid;
    /** 0: the plain tag look, else the highlighted one. */
    public int tagStyle;
    public String url;
    public int users;
    public int type;
    public String tag;
    /** A ranking's look: 1 with its top users' avatars, 0 without. */
    public int style;
    /** A ranking's top users. */
    public List<RankingItemData> data;
    public long timeStart;
}
