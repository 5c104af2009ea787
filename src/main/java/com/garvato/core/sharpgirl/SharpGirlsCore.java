package com.garvato.core.sharpgirl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.live.gson.TabInfo;
import com.garvato.core.sharpgirl.entity.VoiceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.util.log.Logger2;
import com.yy.udbauth.CreditHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The shared core of the sharp-girls (1931) screens: the tabs, the photos picked for an upload, praise,
 * comments and the multipart uploads of photos, posts and videos. Results arrive as
 * {@link ISharpTabsClient} and {@link IPhotoSubmitClient} events.
 */
public class SharpGirlsCore extends AbstractBaseCore {
    private static final String TAG = "SharpGirlsCore";
    private static final String PREFS = "sharpgirls";
    private static final String KEY_TABS = "tabs";
    private static final String KEY_PRAISED = "praised";
    private static final String BASE = "http://" + EnvUriSetting.getUriSetting().getDataDomain();
    public static final String TABS_URL = BASE + "/sharpgirls/tabs";
    public static final String PRAISE_URL = BASE + "/photo/praise/add";
    public static final String COMMENT_URL = BASE + "/sharpgirls/comment";

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private final Set<String> praised = new HashSet<String>();
    private final List<PhotoSubmitItem> photos = new ArrayList<PhotoSubmitItem>();

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Loads the last tabs and the praised photo ids kept from earlier runs. */
    public synchronized void initCache() {
        tabs.clear();
        praised.clear();
        SharedPreferences p = prefs();
        List<TabInfo> kept = new Gson().fromJson(p.getString(KEY_TABS, "[]"),
                new TypeToken<List<TabInfo>>() { }.getType());
        if (kept != null) {
            tabs.addAll(kept);
        }
        praised.addAll(p.getStringSet(KEY_PRAISED, new HashSet<String>()));
    }

    /** Drops the cached tabs and fetches them again. */
    public void refresh() {
        synchronized (this) {
            tabs.clear();
        }
        requestTabs();
    }

    /** Answers onSharpTabs with the cached tabs, or fetches them when none are cached. */
    public void requestTabs() {
        List<TabInfo> cached;
        synchronized (this) {
            cached = tabs.isEmpty() ? null : new ArrayList<TabInfo>(tabs);
        }
        if (cached != null) {
            notifyClients(ISharpTabsClient.class, "onSharpTabs", 0, cached);
            return;
        }
        HttpRequestManager.getInstance().get(TABS_URL, null, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                List<TabInfo> data = null;
                try {
                    data = new Gson().fromJson(response, new TypeToken<List<TabInfo>>() { }.getType());
                } catch (Exception e) {
                    Logger2.error(TAG, "bad tabs answer " + response, e);
                }
                if (data == null) {
                    notifyClients(ISharpTabsClient.class, "onSharpTabs", -1, new ArrayList<TabInfo>());
                    return;
                }
                synchronized (SharpGirlsCore.this) {
                    tabs.clear();
                    tabs.addAll(data);
                }
                prefs().edit().putString(KEY_TABS, response).apply();
                notifyClients(ISharpTabsClient.class, "onSharpTabs", 0, data);
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyClients(ISharpTabsClient.class, "onSharpTabs", -1, new ArrayList<TabInfo>());
            }
        });
    }

    /** Forgets the photos picked for the last upload, before a new pick. */
    public synchronized void clearPhotos() {
        photos.clear();
    }

    public synchronized boolean isPhotoPraised(String photoId) {
        return photoId != null && praised.contains(photoId);
    }

    /**
     * Praises a photo. onPraisePhoto(success, code, count) follows: code -2 when it was praised
     * before, 0 when the answer can't be read.
     */
    public void praisePhoto(final String id, String anchorId, String typeId) {
        DataPacker packer = new MultipartDataPacker();
        packer.put("id", id);
        packer.put("anchorId", anchorId);
        packer.put("typeId", typeId);
        packer.put("ticket", CreditHelper.getTicket());
        HttpRequestManager.getInstance().submitRequest(PRAISE_URL, packer, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                int code = 0;
                int count = 0;
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optInt("code");
                    count = json.optInt("count");
                } catch (Exception e) {
                    Logger2.error(TAG, "bad praise answer " + response, e);
                }
                if (code == 1 || code == -2) {
                    synchronized (SharpGirlsCore.this) {
                        praised.add(id);
                        prefs().edit().putStringSet(KEY_PRAISED, new HashSet<String>(praised)).apply();
                    }
                }
                notifyClients(ISharpTabsClient.class, "onPraisePhoto", code == 1, code, count);
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyClients(ISharpTabsClient.class, "onPraisePhoto", false, -1, 0);
            }
        });
    }

    /** Sends a comment (or a reply) on the item the page described: its fields, the text and a voice clip. */
    public void submitComment(Context context, JSONObject info, String msg, VoiceInfo voice) {
        DataPacker packer = new MultipartDataPacker();
        if (info != null) {
            for (Iterator<String> it = info.keys(); it.hasNext(); ) {
                String key = it.next();
                packer.put(key, info.optString(key));
            }
        }
        packer.put("content", msg == null ? "" : msg);
        packer.put("ticket", CreditHelper.getTicket());
        putVoice(packer, voice);
        upload(COMMENT_URL, packer);
    }

    /** Uploads the photos the page asked for, to the address it gave, with its uid and hash. */
    public void submitPhotos(Context context, String url, String uid, String hash, List<PhotoSubmitItem> items) {
        DataPacker packer = new MultipartDataPacker();
        packer.put("uid", uid);
        packer.put("hash", hash);
        synchronized (this) {
            photos.clear();
            if (items != null) {
                photos.addAll(items);
            }
            int i = 0;
            for (PhotoSubmitItem item : photos) {
                i = putFile(packer, "file" + i, item.path, "image/jpeg") ? i + 1 : i;
            }
        }
        upload(url, packer);
    }

    /** Uploads a post: the picked photos (the placeholder entry is no file and is skipped), text and voice. */
    public void submitPost(Context context, List<String> paths, String url, String desc, VoiceInfo voice,
            boolean compressed) {
        DataPacker packer = new MultipartDataPacker();
        packer.put("desc", desc);
        packer.put("image2", String.valueOf(compressed));
        packer.put("ticket", CreditHelper.getTicket());
        int i = 0;
        for (int n = 0; paths != null && n < paths.size(); n++) {
            i = putFile(packer, "file" + i, paths.get(n), "image/jpeg") ? i + 1 : i;
        }
        putVoice(packer, voice);
        upload(url, packer);
    }

    /** Uploads a video post: the video's address, its cover, title, text, length and a voice clip. */
    public void submitVideo(Context context, String videoUrl, String videoPhoto, String url, String desc,
            String title, Bitmap cover, int duration, VoiceInfo voice) {
        DataPacker packer = new MultipartDataPacker();
        packer.put("videoUrl", videoUrl);
        packer.put("videoPhoto", videoPhoto);
        packer.put("desc", desc);
        packer.put("title", title);
        packer.put("duration", String.valueOf(duration));
        packer.put("ticket", CreditHelper.getTicket());
        if (cover != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            packer.putByteArray("cover", new RequestParams2.ByteArrayPart(out.toByteArray(), "cover.jpg", "image/jpeg"));
        }
        putVoice(packer, voice);
        upload(url, packer);
    }

    private static void putVoice(DataPacker packer, VoiceInfo voice) {
        if (voice != null && putFile(packer, "voice", voice.filePath, "audio/aac")) {
            packer.put("voiceDuration", String.valueOf(voice.duration));
        }
    }

    private static boolean putFile(DataPacker packer, String key, String path, String type) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return false;
        }
        packer.putFile(key, new RequestParams2.FilePart(file, file.getName(), type));
        return true;
    }

    /** Sends to the given path on the data domain of the environment in use, whatever host the caller named. */
    private void upload(String url, DataPacker packer) {
        Uri uri = Uri.parse(url);
        String target = uri.getHost() == null ? url
                : BASE + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
        HttpRequestManager.getInstance().submitMultipartRequest(target, packer, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitSuccess", response);
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(TAG, "upload to " + target + " failed: " + error);
                notifyClients(IPhotoSubmitClient.class, "onImageFormSubmitError");
            }
        }, null);
    }
}
