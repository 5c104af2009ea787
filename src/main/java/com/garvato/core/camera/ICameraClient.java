package com.garvato.core.camera;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * Core 交互
 *
 */
public interface ICameraClient extends ICoreClient {
    /**
     * Uses the same CameraVideoTaskInfo task object as the concat, convert and transcode callbacks
     * below.
     */
    void onExportFilterVideo(CameraVideoTaskInfo extendInfo);

    void updateHotTopic();

    void uploadBannerImageSuccess();

    /**
     * 更新最新的相册列表。
     */
    void onQueryLocalVideos(boolean bOk);

    /**
     * 拼接视频。
     *
     * @param extendInfo
     */
    void onConcatVideo(CameraVideoTaskInfo extendInfo);

    /**
     * 图片转视频。
     *
     * @param extendInfo
     */
    void onConvertPicToVideo(CameraVideoTaskInfo extendInfo);

    /**
     * 转码视频。
     *
     * @param extendInfo
     */
    void onTranscodeVideo(CameraVideoTaskInfo extendInfo);

    /**
     * 处理音频文件。文件裁剪。
     * @param extendInfo
     */
    void onTranscodeMusic(CameraVideoTaskInfo extendInfo);

    /**
     * Only success or failure is passed; no video id or path comes with it.
     */
    void videoReleaseStatus(boolean isSuccess);

    /**
     * 视频截图获取。
     * @param videoPath
     * @param remoteUrl
     */
    void onVideoScreenShot(String videoPath, String remoteUrl);

    /**
     * 请求主播是否能够获取跳转摄像头api回调
     * @param result
     * @param url
     */
    void onGetAnchorCanUseCamera(int result,String url);

    /**
     * 切换到主表页
     */
    void onNotiyMoveToCare();

    /**
     * 关闭弹窗
     */
    void destoryPopupDialog();

    /**
     * 请求相册弹窗
     */
    void showCameraUploadLogin(String imageUrl);

    /**
     * 相册上传提示
     */
    void alertCameraUploadMsg(String imageUrl);

    /**
     * 增加作品视频状态的回调。
     * @param videoId
     * @param status
     */
    void onVideoStatusNotify(String name,long videoId,int status);

    /**
     * Pairs the delete result with the fileid of the request.
     */
    void onPTinyVideoDeleteReq(int result,long fileid);

    /**
     * 更新卡片列表。
     */
    void updateCardList();

    /**
     * Progress is keyed by path and uid, while onCancalProgress identifies the task by path alone.
     */
    void onUpdateProgress(String path, long uid, long progress);

    /**
     * Takes no arguments, so listeners have to read the saved video state themselves.
     */
    void saveLocalVideoInfo();

    void deleteVideoNotify();

    /**
     * 刷新界面。
     */
    void notifyUpdateView(String path);

    /**
     * 本地视频文件缺失。
     */
    void onLocalVideoFileMiss(String path,long fileId);

    /**
     * 取消进度。
     */
    void onCancalProgress(String path);

    /**
     * 多段视频截图。
     * @param extendInfo
     * @param startCutTime
     * @param cutStep
     * @param path
     */
    void onCaputureMultiSnapshot(CameraVideoTaskInfo extendInfo, long startCutTime, int cutStep, String path);

    /**
     * 上传视频结果回调。
     * @param fileId
     * @param anchorId
     * @param result
     */
    void onPostCameraVideoResult(long fileId, long anchorId, boolean result);

    /**
     * 校验插入转场文字的合法性
     * @param map
     */
    void onCheckTextLegality( Map<Integer,Boolean> map, Map<Integer,String> map2 );

}
