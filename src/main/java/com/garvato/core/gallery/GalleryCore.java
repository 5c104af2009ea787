package com.garvato.core.gallery;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.ShareInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.gallery.module.UploadStatus;
import com.garvato.core.utils.CoreRequests;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The gallery core: an anchor's albums and their photos, photo details with their bubble comments,
 * the hot and recent photo lists, praise, share links, deletion and the photo uploads, asked of the
 * gallery server. Answers reach the screens as {@link IGalleryClient} events; the albums and photos
 * seen are kept for the screens that open after the one that asked.
 */
public class GalleryCore extends AbstractBaseCore {
    private static final String TAG = "GalleryCore";
    public static final int TYPE_HOT = 101;
    public static final int TYPE_RECENT = 102;

    /** A photo ready for upload: the local file and its hash. */
    public static class GalleryImage {
        public String path;
        public String hash;
    }

    private final Gson gson = new Gson();
    /** anchor -> albums, in the server's order */
    private final Map<Long, List<AlbumInfo>> albums = new HashMap<>();
    /** photo type (hot, recent) -> the photos of the pages fetched */
    private final Map<Integer, List<PhotoInfo>> typedPhotos = new HashMap<>();
    /** photo id -> its last detail */
    private final Map<Long, PhotoInfo> details = new HashMap<>();
    private final Set<Long> authorized = new HashSet<>();
    /** anchor -> local paths of the photos of its last upload */
    private final Map<Long, List<String>> uploadPaths = new HashMap<>();
    private final UploadStatus uploadStatus = new UploadStatus();
    private boolean uploading;
    private boolean refresh;

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/gallery" + path;
    }

    private static long myUid() {
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        return auth == null ? 0 : auth.getUserId();
    }

    private <T> T parse(JSONObject jo, Class<T> type) {
        return jo == null ? null : gson.fromJson(jo.toString(), type);
    }

    private List<PhotoInfo> photos(JSONArray arr) {
        List<PhotoInfo> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(parse(arr.optJSONObject(i), PhotoInfo.class));
        }
        return list;
    }

    // ---- permissions and state

    /** Asks whether the user may fill this anchor's gallery; onGetAuthFinish follows. */
    public void requestAuth(final long anchorId) {
        CoreRequests.get(url("/auth"), CoreRequests.params("uid", myUid(), "anchorId", anchorId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                boolean ok = answer.optInt("result") == 0 && answer.optBoolean("authorized");
                synchronized (GalleryCore.this) {
                    if (ok) {
                        authorized.add(anchorId);
                    } else {
                        authorized.remove(anchorId);
                    }
                }
                notifyClients(IGalleryClient.class, "onGetAuthFinish", ok);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onGetAuthFinish", false);
            }
        });
    }

    public synchronized boolean isAuthorized(long anchorId) {
        return authorized.contains(anchorId);
    }

    public boolean isOwner(long anchorId) {
        return anchorId > 0 && anchorId == myUid();
    }

    /** Whether the user may delete the photo: the gallery's owner, or a photo the server marks deletable (1). */
    public boolean hasPhotoPermission(long anchorId, int[] permission) {
        if (isOwner(anchorId)) {
            return true;
        }
        for (int i = 0; permission != null && i < permission.length; i++) {
            if (permission[i] == 1) {
                return true;
            }
        }
        return false;
    }

    /** True once after the albums or photos changed (upload, deletion, new album): the lists should be fetched again. */
    public synchronized boolean shouldRefresh() {
        boolean r = refresh;
        refresh = false;
        return r;
    }

    /** After a login the per-user state (praises, permissions) of the kept details is stale. */
    public synchronized void refreshAfterLogin() {
        details.clear();
        authorized.clear();
        refresh = true;
    }

    // ---- albums

    public void requestAlbumList(final long anchorId, final int page, int pageSize) {
        CoreRequests.get(url("/albums"), CoreRequests.params("uid", myUid(), "anchorId", anchorId, "page", page,
                "size", pageSize), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                List<AlbumInfo> list = albums(answer);
                synchronized (GalleryCore.this) {
                    List<AlbumInfo> kept = keptAlbums(anchorId);
                    if (page <= 1) {
                        kept.clear();
                    }
                    kept.addAll(list);
                }
                notifyClients(IGalleryClient.class, "onQueryGalleryMainList", list, page, answer.optBoolean("isEnd"), anchorId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onQueryGalleryMainList", null, page, false, anchorId);
            }
        });
    }

    /** All albums of the anchor; onQueryAlbumInfos follows. */
    public void queryAlbumInfos(final long anchorId) {
        CoreRequests.get(url("/albums"), CoreRequests.params("uid", myUid(), "anchorId", anchorId, "page", 1,
                "size", Integer.MAX_VALUE), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                List<AlbumInfo> list = albums(answer);
                synchronized (GalleryCore.this) {
                    keptAlbums(anchorId).clear();
                    keptAlbums(anchorId).addAll(list);
                }
                notifyClients(IGalleryClient.class, "onQueryAlbumInfos", true, "", list);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onQueryAlbumInfos", false, reason, new ArrayList<AlbumInfo>());
            }
        });
    }

    private List<AlbumInfo> albums(JSONObject answer) {
        JSONArray arr = answer.optJSONArray("albums");
        List<AlbumInfo> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(parse(arr.optJSONObject(i), AlbumInfo.class));
        }
        return list;
    }

    private List<AlbumInfo> keptAlbums(long anchorId) {
        List<AlbumInfo> list = albums.get(anchorId);
        if (list == null) {
            list = new ArrayList<>();
            albums.put(anchorId, list);
        }
        return list;
    }

    public synchronized List<AlbumInfo> getAlbumInfos(long anchorId) {
        return new ArrayList<>(keptAlbums(anchorId));
    }

    public synchronized AlbumInfo getAlbumInfo(long anchorId, long albumId) {
        for (AlbumInfo a : keptAlbums(anchorId)) {
            if (a.albumId == albumId) {
                return a;
            }
        }
        return null;
    }

    /** The anchor's first album, where an upload goes when none was chosen. */
    public synchronized AlbumInfo getDefaultAlbumInfo(long anchorId) {
        List<AlbumInfo> list = keptAlbums(anchorId);
        return list.isEmpty() ? null : list.get(0);
    }

    public void createAlbum(final long anchorId, String name, String desc, final int via) {
        CoreRequests.post(url("/album/create"), CoreRequests.params("uid", myUid(), "anchorId", anchorId,
                "name", name, "desc", desc), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                AlbumInfo album = parse(answer.optJSONObject("album"), AlbumInfo.class);
                boolean ok = answer.optInt("result") == 0 && album != null;
                if (ok) {
                    synchronized (GalleryCore.this) {
                        keptAlbums(anchorId).add(0, album);
                        refresh = true;
                    }
                }
                notifyClients(IGalleryClient.class, "onCreateAlbum", ok, answer.optString("msg"), album, via);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onCreateAlbum", false, "", null, via);
            }
        });
    }

    public void renameAlbum(final long albumId, final long anchorId, final String name, final String desc) {
        CoreRequests.post(url("/album/rename"), CoreRequests.params("uid", myUid(), "anchorId", anchorId,
                "albumId", albumId, "name", name, "desc", desc), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                boolean ok = answer.optInt("result") == 0;
                AlbumInfo album = getAlbumInfo(anchorId, albumId);
                if (ok && album != null) {
                    album.albumName = name;
                }
                notifyClients(IGalleryClient.class, "onModifyAlbum", ok, answer.optString("msg"), anchorId, albumId, name, desc);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onModifyAlbum", false, "", anchorId, albumId, name, desc);
            }
        });
    }

    public void removeAlbum(final long albumId, final long anchorId) {
        CoreRequests.post(url("/album/delete"), CoreRequests.params("uid", myUid(), "anchorId", anchorId,
                "albumId", albumId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                boolean ok = answer.optInt("result") == 0;
                if (ok) {
                    synchronized (GalleryCore.this) {
                        keptAlbums(anchorId).remove(getAlbumInfo(anchorId, albumId));
                    }
                }
                notifyClients(IGalleryClient.class, "onDeleteAlbum", ok, answer.optString("msg"), anchorId, albumId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onDeleteAlbum", false, "", anchorId, albumId);
            }
        });
    }

    // ---- photos

    /** A page of an album's photos; the album keeps the pages fetched. onQueryStaggerList(info, page) follows. */
    public void queryStaggerPhotoList(final long anchorId, final long albumId, final int page, int pageSize, int sort) {
        CoreRequests.get(url("/photos"), CoreRequests.params("uid", myUid(), "anchorId", anchorId, "albumId", albumId,
                "page", page, "size", pageSize, "sort", sort), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                StaggeredGridInfo info = new StaggeredGridInfo();
                info.isEnd = answer.optInt("isEnd");
                info.albumName = answer.optString("albumName");
                info.photos = photos(answer.optJSONArray("photos"));
                synchronized (GalleryCore.this) {
                    AlbumInfo album = getAlbumInfo(anchorId, albumId);
                    if (album == null) {
                        album = new AlbumInfo();
                        album.albumId = albumId;
                        keptAlbums(anchorId).add(album);
                    }
                    album.albumName = info.albumName;
                    album.isEnd = info.isEnd == 0;
                    if (page <= 1) {
                        album.photos.clear();
                    }
                    album.photos.addAll(info.photos);
                }
                notifyClients(IGalleryClient.class, "onQueryStaggerList", info, page);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onQueryStaggerList", null, page);
            }
        });
    }

    /** One photo with its counts and bubble comments; onNewQueryPhotoDec follows. */
    public void queryPhotoDetail(int photoType, long anchorId, long albumId, long photoId, int offset, int limit) {
        requestPhoto(photoType, anchorId, albumId, photoId, false);
    }

    /** One photo, answered as an album of that photo: onQueryPhotoDec. */
    public void queryPhotoDesc(long anchorId, long albumId, long photoId) {
        requestPhoto(0, anchorId, albumId, photoId, true);
    }

    private void requestPhoto(int photoType, long anchorId, long albumId, final long photoId, final boolean asAlbum) {
        CoreRequests.get(url("/photo"), CoreRequests.params("uid", myUid(), "type", photoType, "anchorId", anchorId,
                "albumId", albumId, "photoId", photoId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                int result = answer.optInt("result");
                PhotoInfo photo = parse(answer.optJSONObject("photo"), PhotoInfo.class);
                if (photo != null) {
                    synchronized (GalleryCore.this) {
                        details.put(photo.photoId, photo);
                    }
                }
                if (asAlbum) {
                    AlbumInfo album = new AlbumInfo();
                    if (photo != null) {
                        album.albumId = photo.photoAlumId;
                        album.photos.add(photo);
                    }
                    notifyClients(IGalleryClient.class, "onQueryPhotoDec", result, answer.optString("msg"), album);
                } else {
                    notifyClients(IGalleryClient.class, "onNewQueryPhotoDec", result, answer.optString("msg"), photo);
                }
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, asAlbum ? "onQueryPhotoDec" : "onNewQueryPhotoDec", -1, "", null);
            }
        });
    }

    /** The photo as last fetched: its detail, else the entry of an album or typed list. */
    public synchronized PhotoInfo getCachedPhotoInfo(int photoType, long anchorId, long albumId, long photoId) {
        PhotoInfo p = details.get(photoId);
        if (p != null) {
            return p;
        }
        AlbumInfo album = getAlbumInfo(anchorId, albumId);
        List<PhotoInfo> list = album != null ? album.photos : typedPhotos.get(photoType);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).photoId == photoId) {
                return list.get(i);
            }
        }
        return null;
    }

    public synchronized List<PhotoInfo> getPhotoListByType(int photoType) {
        return typedPhotos.get(photoType);
    }

    public void requestHotPhotoList(int page, long lastId) {
        requestTyped(TYPE_HOT, "/hot", "onBatchHotPhotoList", page);
    }

    public void requestRecentPhotoList(int page) {
        requestTyped(TYPE_RECENT, "/recent", "onBatchRecentPhotoList", page);
    }

    private void requestTyped(final int type, String path, final String event, final int page) {
        CoreRequests.get(url(path), CoreRequests.params("uid", myUid(), "page", page, "size", 20), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                List<PhotoInfo> list = photos(answer.optJSONArray("photos"));
                synchronized (GalleryCore.this) {
                    List<PhotoInfo> kept = typedPhotos.get(type);
                    if (kept == null || page <= 1) {
                        kept = new ArrayList<>();
                        typedPhotos.put(type, kept);
                    }
                    kept.addAll(list);
                }
                notifyClients(IGalleryClient.class, event, list, page, answer.optBoolean("isEnd"));
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, event, null, page, false);
            }
        });
    }

    public void praisePhoto(long anchorId, final long photoId, long time) {
        CoreRequests.post(url("/photo/praise"), CoreRequests.params("uid", myUid(), "anchorId", anchorId,
                "photoId", photoId, "time", time), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                notifyClients(IGalleryClient.class, "onPhotoPrase", answer.optInt("result"), answer.optString("msg"), photoId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onPhotoPrase", -1, "", photoId);
            }
        });
    }

    public void requestShareUrl(long anchorId, final long photoId, int shareType) {
        CoreRequests.get(url("/share"), CoreRequests.params("anchorId", anchorId, "photoId", photoId,
                "type", shareType), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONArray arr = answer.optJSONArray("shares");
                List<ShareInfo> list = null;
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    list = list == null ? new ArrayList<ShareInfo>() : list;
                    list.add(parse(arr.optJSONObject(i), ShareInfo.class));
                }
                notifyClients(IGalleryClient.class, "onSharePhotoUrl", answer.optInt("result"), answer.optString("msg"), list, photoId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onSharePhotoUrl", -1, "", null, photoId);
            }
        });
    }

    /** Tells the server a photo was shared (result 1: done) to a platform. */
    public void reportShareResult(long anchorId, long albumId, long photoId, int result, String model, long channel, long uid) {
        CoreRequests.post(url("/share/report"), CoreRequests.params("uid", uid, "anchorId", anchorId, "albumId", albumId,
                "photoId", photoId, "result", result, "model", model), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Logger2.info(TAG, "share report %s", answer);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.warn(TAG, "share report failed: %s", reason);
            }
        });
    }

    /** Deletes the photos of an album; onBatchDetelePhoto(anchor, album, photo, n, ids, failed n, failed ids, result, msg) follows. */
    public void batchDeletePhotos(final long anchorId, final long albumId, final long photoId, List<PhotoInfo> photos) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; photos != null && i < photos.size(); i++) {
            ids.append(i == 0 ? "" : ",").append(photos.get(i).photoId);
        }
        CoreRequests.post(url("/photos/delete"), CoreRequests.params("uid", myUid(), "anchorId", anchorId,
                "albumId", albumId, "ids", ids), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                int[] deleted = ints(answer.optJSONArray("deleted"));
                int[] failed = ints(answer.optJSONArray("failed"));
                synchronized (GalleryCore.this) {
                    for (int id : deleted) {
                        details.remove((long) id);
                        AlbumInfo album = getAlbumInfo(anchorId, albumId);
                        for (int i = 0; album != null && i < album.photos.size(); i++) {
                            if (album.photos.get(i).photoId == id) {
                                album.photos.remove(i--);
                                album.totalNum--;
                            }
                        }
                    }
                    refresh = true;
                }
                notifyClients(IGalleryClient.class, "onBatchDetelePhoto", anchorId, albumId, photoId, deleted.length, deleted,
                        failed.length, failed, answer.optInt("result"), answer.optString("msg"));
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onBatchDetelePhoto", anchorId, albumId, photoId, 0, new int[0], 0,
                        new int[0], -1, "");
            }
        });
    }

    private static int[] ints(JSONArray arr) {
        int[] out = new int[arr == null ? 0 : arr.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = arr.optInt(i);
        }
        return out;
    }

    // ---- bubble comments: the screen's comment mode, then the comment sent to the server

    /** Starts a bubble with the text on the photo; the user places it, then publishes it. */
    public void addPhotoComment(long anchorId, long photoId, String text) {
        notifyClients(IGalleryClient.class, "onSendComment", text, anchorId, photoId);
    }

    public void exitCommentMode(long anchorId, long photoId) {
        notifyClients(IGalleryClient.class, "onCancelSendComment", 0, anchorId, photoId);
    }

    /** Publishes the placed bubble: the photo's page answers with publishComment. */
    public void reportPhoto(long anchorId, long photoId) {
        notifyClients(IGalleryClient.class, "onPublishComment", 0, anchorId, photoId);
    }

    public void hideComments(long anchorId, long photoId) {
        GalleryConfig.barragOpen = false;
        notifyClients(IGalleryClient.class, "onCloseComment", 0, anchorId, photoId);
    }

    public void showComments(long anchorId, long photoId) {
        GalleryConfig.barragOpen = true;
        notifyClients(IGalleryClient.class, "onOpenComment", 0, anchorId, photoId);
    }

    /** Leaving a photo drops the bubbles shown and any bubble being placed. */
    public void resetCommentState() {
        notifyClients(IGalleryClient.class, "onClearComment", 0);
    }

    /** Sends a bubble comment placed at left/top percent of the photo; onAddPhotoComment follows. */
    public void publishComment(final long anchorId, long albumId, final long photoId, String content, int left, int top,
            int logoLoc) {
        CoreRequests.post(url("/comment/add"), CoreRequests.params("uid", myUid(), "anchorId", anchorId,
                "albumId", albumId, "photoId", photoId, "content", content, "left", left, "top", top,
                "logoLoc", logoLoc), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CommentInfo comment = parse(answer.optJSONObject("comment"), CommentInfo.class);
                synchronized (GalleryCore.this) {
                    PhotoInfo photo = details.get(photoId);
                    if (photo != null && comment != null) {
                        photo.comments.add(comment);
                        photo.commentNum++;
                    }
                }
                notifyClients(IGalleryClient.class, "onAddPhotoComment", answer.optInt("result"), comment, anchorId, photoId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onAddPhotoComment", -1, null, anchorId, photoId);
            }
        });
    }

    /** Praises a bubble comment; onCommentPraise(result, uid, anchor, photo, comment) follows (10202: praised before). */
    public void praiseComment(final long anchorId, long albumId, final long photoId, final long commentId) {
        final long uid = myUid();
        CoreRequests.post(url("/comment/praise"), CoreRequests.params("uid", uid, "anchorId", anchorId,
                "albumId", albumId, "photoId", photoId, "commentId", commentId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                notifyClients(IGalleryClient.class, "onCommentPraise", answer.optInt("result"), uid, anchorId, photoId, commentId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IGalleryClient.class, "onCommentPraise", -1, uid, anchorId, photoId, commentId);
            }
        });
    }

    // ---- upload

    public synchronized boolean isUploading() {
        return uploading;
    }

    public synchronized UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    /** The local paths of the anchor's last upload. */
    public synchronized List<String> getPhotoPaths(long anchorId) {
        List<String> paths = uploadPaths.get(anchorId);
        if (paths == null) {
            paths = new ArrayList<>();
            uploadPaths.put(anchorId, paths);
        }
        return paths;
    }

    /**
     * Uploads the photos one after another into the album (0: the anchor's first) with the
     * description: onUploadStart, onUploadProgress(index, count, answer, album) for each photo sent,
     * then onUploadFinish(count, photos stored, message, last answer).
     */
    public void uploadImages(List<GalleryImage> images, long anchorId, long albumId, String desc, int mode) {
        final List<GalleryImage> list = images == null ? new ArrayList<GalleryImage>() : new ArrayList<>(images);
        synchronized (this) {
            uploading = !list.isEmpty();
            uploadStatus.uploadingCount = list.size();
            uploadStatus.currentUploadingIndex = 0;
            List<String> paths = getPhotoPaths(anchorId);
            paths.clear();
            for (GalleryImage image : list) {
                paths.add(image.path);
            }
        }
        notifyClients(IGalleryClient.class, "onUploadStart");
        uploadNext(list, 0, 0, anchorId, albumId, desc, mode, null);
    }

    private void uploadNext(final List<GalleryImage> list, final int index, final int stored, final long anchorId,
            final long albumId, final String desc, final int mode, final JsonObject last) {
        if (index >= list.size()) {
            synchronized (this) {
                uploading = false;
                refresh = true;
            }
            notifyClients(IGalleryClient.class, "onUploadFinish", list.size(), stored,
                    last == null || !last.has("msg") ? "" : last.get("msg").getAsString(), last);
            return;
        }
        synchronized (this) {
            uploadStatus.currentUploadingIndex = index;
        }
        GalleryImage image = list.get(index);
        DataPacker packer = new MultipartDataPacker();
        packer.put("uid", String.valueOf(myUid()));
        packer.put("anchorId", String.valueOf(anchorId));
        packer.put("albumId", String.valueOf(albumId));
        packer.put("desc", desc == null ? "" : desc);
        packer.put("hash", image.hash == null ? "" : image.hash);
        packer.put("mode", String.valueOf(mode));
        File file = image.path == null ? null : new File(image.path);
        if (file != null && file.isFile()) {
            packer.putFile("file", new RequestParams2.FilePart(file, file.getName(), "image/jpeg"));
        }
        HttpRequestManager.getInstance().submitMultipartRequest(url("/upload"), packer, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject answer = null;
                try {
                    answer = new JsonParser().parse(response).getAsJsonObject();
                } catch (RuntimeException e) {
                    Logger2.error(TAG, "bad upload answer " + response, e);
                }
                boolean ok = answer != null && answer.has("result") && answer.get("result").getAsInt() == 0;
                notifyClients(IGalleryClient.class, "onUploadProgress", index, list.size(), answer, String.valueOf(albumId));
                uploadNext(list, index + 1, ok ? stored + 1 : stored, anchorId, albumId, desc, mode, answer);
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(TAG, "upload of " + list.get(index).path + " failed: " + error);
                uploadNext(list, index + 1, stored, anchorId, albumId, desc, mode, last);
            }
        }, null);
    }
}
