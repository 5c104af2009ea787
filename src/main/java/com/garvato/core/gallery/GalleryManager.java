package com.garvato.core.gallery;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's session state beside {@link GalleryCore}: whether the photo combine function is open
 * to the user (asked once, answered with onGalleryCombineAuth), and the photo views counted on the
 * photo wall, sent to the gallery server when the screen is left.
 */
public class GalleryManager extends AbstractBaseCore {
    private static final String TAG = "GalleryManager";

    public boolean initialized;
    public boolean combineLock;
    private final List<PhotoWatchCount> views = new ArrayList<>();

    public static GalleryManager getInstance() {
        return CoreManager.getCore(GalleryManager.class);
    }

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/gallery" + path;
    }

    private static long myUid() {
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        return auth == null ? 0 : auth.getUserId();
    }

    /** Asks whether the combine function is open to the user. */
    public void init() {
        initialized = true;
        CoreRequests.get(url("/combine/auth"), CoreRequests.params("uid", myUid()), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                combineLock = answer.optInt("result") == 0 && answer.optBoolean("open");
                notifyClients(IGalleryClient.class, "onGalleryCombineAuth", combineLock);
            }

            @Override
            public void onFailure(String reason) {
                initialized = false;
            }
        });
    }

    /** Counts a view of the anchor's photo. */
    public synchronized void recordView(long anchorId, long photoId, int increase) {
        for (PhotoWatchCount w : views) {
            if (w.anchorId.longValue() == anchorId && w.photoId.longValue() == photoId) {
                w.increase += increase;
                return;
            }
        }
        PhotoWatchCount w = new PhotoWatchCount();
        w.anchorId = new Uint32(anchorId);
        w.photoId = new Uint32(photoId);
        w.increase = increase;
        views.add(w);
    }

    /** Sends the counted views ("anchor:photo:views,...") and starts over. */
    public synchronized void release() {
        if (views.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (PhotoWatchCount w : views) {
            sb.append(sb.length() == 0 ? "" : ",").append(w.anchorId.longValue()).append(':')
                    .append(w.photoId.longValue()).append(':').append(w.increase);
        }
        views.clear();
        CoreRequests.post(url("/views"), CoreRequests.params("uid", myUid(), "views", sb), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Logger2.info(TAG, "views sent %s", answer);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.warn(TAG, "views not sent: %s", reason);
            }
        });
    }
}
