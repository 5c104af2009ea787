/*
 * Callbacks that an ICoreClient listener receives for gallery events: photo comments, photo
 * descriptions, albums, paged photo lists, sharing, watch counts, uploads and authorization.
 * Outcomes arrive in three shapes: an int result code, a boolean success flag with a message, or a
 * code together with an error string. Paged results bring their own paging data, either page with
 * isLastPage or hasMore.
 */
package com.garvato.core.gallery;

import com.google.gson.JsonObject;
import com.garvato.core.ICoreClient;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PersonPagePhotoInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.ShareInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;

import java.util.List;

public interface IGalleryClient extends ICoreClient {
    /**
     * Delivers the new CommentInfo together with the anchor id and the comment id.
     */
    public void onAddPhotoComment(int subSvr, CommentInfo commentInfo, long anchorId, long commentId);

    public void onPublishComment(int subSvr, long anchorId, long seq);

    /**
     * Carries an AlbumInfo, while onNewQueryPhotoDec carries a PhotoInfo for the same kind of
     * query.
     */
    public void onQueryPhotoDec(int result, String serr, AlbumInfo item);

    /**
     * @param result 错误码
     * @param serr   错误信息
     * @param item   正文信息
     */
    public void onNewQueryPhotoDec(int result, String serr, PhotoInfo item);

    /**
     * Reports the code and an error string together with anchorId.
     */
    public void onPhotoPrase(int serverSubServerId, String strError, long anchorId);

    /**
     * onOpenComment, onCloseComment and onCancelSendComment share the same shape: a code, an
     * anchor id and a sequence value.
     */
    public void onOpenComment(int subSvr, long anchorId, long seq);

    public void onCloseComment(int subSvr, long anchorId, long seq);

    public void onCancelSendComment(int subSvr, long anchorId, long seq);

    /**
     * Carries only the code and no anchor or sequence value.
     */
    public void onClearComment(int subSvr);

    /**
     * Passes the comment text itself with anchorId and seq, and has no result code.
     */
    public void onSendComment(String content, long anchorId, long seq);

    /**
     * The arrays id and ext each arrive with their own count argument, count and extcount, plus an
     * extra string.
     */
    public void onBatchDetelePhoto(long seq, long seq1, long anchorId, int subSvr, int[] id, final int count, int[] ext, final int extcount, String extra);

    /**
     * Besides the success flag and message, gives the created AlbumInfo and an int reason.
     */
    public void onCreateAlbum(boolean success, final String msg, final AlbumInfo item, final int reason);

    /**
     * Echoes back the album id, description and file.
     */
    public void onModifyAlbum(boolean success, final String msg, final long anchorId, final long albumId, final String desc, final String file);

    public void onDeleteAlbum(boolean success, final String msg, final long anchorId, final long albumId);

    /**
     * Returns the whole album list at once, with no paging arguments.
     */
    public void onQueryAlbumInfos(boolean success, final String msg, final List<AlbumInfo> albumInfos);

    /**
     * 查询图片库数据
     *
     * @param albumList 主播的专辑列表
     * @param page      请求的页码
     * @param anchorId  图集的主人anchorId
     */
    public void onQueryGalleryMainList(List<AlbumInfo> albumList, int page, boolean isLastPage, long anchorId);


    /**
     * @param subSvr  错误码
     */
    public void onQueryPersonGalleryInfo(int subSvr, PersonPagePhotoInfo photoInfo);

    /**
     * @param subSceneId 错误码
     * @param photoInfo  整理后的图片信息
     */
    public void onGetDiscoveryPhotoInfo(int subSceneId, List<PhotoInfo> photoInfo);

    /**
     * Here the result code follows the payload, unlike the callbacks above that lead with it.
     */
    public void onQueryStaggerList(StaggeredGridInfo staggeredGridInfo, int result);

    /**
     * @param subSceneId 错误码
     * @param msg        错误信息
     */
    public void onSharePhotoUrl(int subSceneId, String msg, List<ShareInfo> shareChannel, long photoId);

    /**
     * @param subSceneId 错误码
     * @param message    错误信息
     * @param photoId    照片ID
     */
    public void photoWatchCountRespMsg(int subSceneId, String message, long photoId);

    /**
     * Identifies the praised comment by commentId, photoId, anchorId and uid.
     */
    public void onCommentPraise(int result, long commentId, long photoId, long anchorId, long uid);

    /**
     * 在图库上传服务上传文件到oss之前或失败回调
     */
    public void onUploadStart();

    /**
     * 在图库上传服务上传oss进度回调
     */
    public void onUploadProgress(int taskId, int type, JsonObject bundle, String Object);

    /**
     * 在图库上传服务上传oss结束回调
     */
    public void onUploadFinish(int taskId, int type, String error, JsonObject bundle);


    /**
     * 更新STS权限回调
     */
    public void onGetAuthFinish(boolean isSuccess);

    /**
     * 批量查询图片信息 最近的图片
     *
     * @param resultCode 错误码
     * @param list       图片列表
     */
    void onBatchRecentPhotoList(List<PhotoInfo> list, int resultCode, boolean hasMore);

    /**
     * 批量查询图片信息 最热的图片
     */
    void onBatchHotPhotoList(List<PhotoInfo> list, int resultCode, boolean hasMore);
}
