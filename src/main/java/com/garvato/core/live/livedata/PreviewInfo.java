package com.garvato.core.live.livedata;

/**
 * 开播预告；viewType 0 是预告，1 是列表结尾。
 */
public class PreviewInfo {
    public int id;
    public int eventId;
    public long uid;
    public String title;
    public String desc;
    public String biz;
    public String thumb;
    public String video;
    public int fans;
    public boolean isFollow;
    public String cycleTips;
    public int previewType;
    public long timeStart;
    public int viewType;
}
