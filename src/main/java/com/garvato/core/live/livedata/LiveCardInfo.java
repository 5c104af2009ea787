package com.garvato.core.live.livedata;

/**
 * 一行两张的直播卡片；只有一张时右边为空。
 */
public class LiveCardInfo {
    public AnchorItem leftItem;
    public AnchorItem rightItem;
}
