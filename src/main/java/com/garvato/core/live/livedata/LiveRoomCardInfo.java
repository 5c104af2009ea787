package com.garvato.core.live.livedata;

/**
 * 一行三个的直播间小卡片（类型1110）；不满三个时后面的为空。
 */
public class LiveRoomCardInfo {
    public AnchorItem leftItem;
    public AnchorItem middleItem;
    public AnchorItem rightItem;
}
