package com.yy.mobile.ui.search.model;

/**
 * 联想列表的一行：联想词、匹配的频道、游戏标签或分隔行（itemType为SearchFragment.MATCH_TYPE_*）。
 */
public class MatchItem {
    public int itemType;
    public String title;
    public long topCid;
    public long subCid;
    public long topAsid;
    public String icon;
    public int onlineCount;
    public boolean isLiving;
    public int gameType;
    public String filterWord;
    public String url;
}
