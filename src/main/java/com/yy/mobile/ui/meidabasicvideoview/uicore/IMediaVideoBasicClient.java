/*
 * Callback contract for the basic media video view, extending ICoreClient. Implementers receive
 * loading show and hide signals, mic-card image updates, decoded-size and stream-arrival events,
 * stop notifications, layout size and mode changes, a leave-clear signal and mobile co-host video
 * changes.
 */
package com.yy.mobile.ui.meidabasicvideoview.uicore;

import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.garvato.core.ICoreClient;
import com.garvato.core.media.VideoDecodeInfo;

import java.util.List;

public interface IMediaVideoBasicClient extends ICoreClient {

    void onShowMediaVideoLoading();
    void onHideMediaVideoLoading();
    void onSetMicCardUrl(String url, String key);
    void onSetMicCardUrlResource(int resId, int score);
    /**
     * Delivers the current decoding sizes as a list, plus a separate history entry.
     */
    void onMediaVideoBasicDecodingVideoSizeChanged(final List<VideoDecodeInfo> decodingVideoSize,
                                                   VideoDecodeInfo history);
    void onMediaVideoBasicStreamArrive(int index, int streamType);
    void onMediaVideoBasicAutomaticallyStop();
    void onMediaVideoBasicStopSwitch();
    /**
     * The boolean says whether the stop flag is being added or removed.
     */
    void onMediaVideoBasicStopFlagSwitch(boolean addOrRemove);
    void onMediaVideoBasicFirstHasVideo(int index, long subSid, long topSid, long uid, boolean HasVideo);
    /**
     * Pairs an orientation flag with the new screen width and video height.
     */
    void onMediaVideoViewSizeChange(int verticalOrHorizontal, MediaVideoViewSize viewSize);
    void onSetNoMaixuModeImageTopMicShow(boolean showOrHide);
    void onMediaVideoModeChange();
    void onLeaveClear();
    /**
     * <p>移动开播视频连麦相关。
     * @param isShow 是否显示该视频
     * @param isMirror 是否镜像
     * @param width 连麦视频全屏后的宽
     * @param height 连麦视频高
     * @param mNoMaixuIsV 无麦序Video是否为垂直模式
     * @param userUid 视频对应用户
     */
    void onMobileLiveLianmaiVideoChanged(boolean isShow, int isMirror, int width, int height, int mNoMaixuIsV, int userUid);
}
