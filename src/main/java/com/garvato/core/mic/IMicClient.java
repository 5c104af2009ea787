package com.garvato.core.mic;

import com.garvato.core.ICoreClient;

/**
 * Callbacks to the anchor about the audience rotation and the mic. interval arrives as a String
 * while playtime and next_delay_time are longs.
 */
public interface IMicClient extends ICoreClient {

    /**
     * 通知主播走马观花抽取的观众信息
     *
     * @param data 流
     * @param channelId 直播频道号
     * @param nickname 观众昵称
     * @param avatarurl
     * @param interval 淡入距离
     * @param autoPlayVideo 自动播放视屏
     * @param playtime 游戏播放时长
     * @param uid 待播放用户的频道uid
     * @param isMini 是否是小窗口背景
     */
    void notifyAnchorAuthTurnInfo(String data, String channelId, String nickname,
                                  String avatarurl, String interval, boolean autoPlayVideo, long playtime,
                                  long next_delay_time, long uid, boolean isMini);

    /**
     * 通知主播立即去播放指定观众的视频
     *
     * @param guestUUID 观众的uuid（是profileId，不是sid)
     */
    void notifyAnchorImMediateOPlayer(String guestUUID);

    /**
     * 通知主播准备上麦
     */
    void notifyAnchorMobileLiveMic();
}
