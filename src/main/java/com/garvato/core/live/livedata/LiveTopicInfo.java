package com.garvato.core.live.livedata;

/**
 * 专题列表的一项；viewType 0 是专题，1 是列表结尾。
 */
public class LiveTopicInfo {
    public int id;
    public String name;
    public String desc;
    public String pic;
    public String url;
    public int viewType;
}
