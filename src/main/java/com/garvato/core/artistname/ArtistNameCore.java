package com.garvato.core.artistname;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.user.ArtistNameRequester;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Anchors' artist names and styles, kept by uid as answered. Answers go to {@link IArtistNameClient}:
 * {@code onQueryUserArtistNameInfo(result, uid, artistName, artistNameDate, artistStyle, styleList, guild,
 * extend)} and {@code onSetUserArtistPropRsp(code, badTips)}; 0 is success.
 */
public class ArtistNameCore implements ArtistNameRequester {
    private static final String TAG = "ArtistNameCore";

    private final Map<Long, ArtistNameInfo> cache = new ConcurrentHashMap<>();

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /** The artist info last answered for uid, null before. */
    public ArtistNameInfo getArtistName(long uid) {
        return cache.get(uid);
    }

    /** Forgets the signed-in user's artist info and asks for it again. */
    public void clearArtistNameCache(Map<String, String> extend) {
        cache.remove(CoreManager.getAuthCore().getUserId());
        requestArtistName(extend);
    }

    /** Asks for the signed-in user's artist info. */
    public void requestArtistName(Map<String, String> extend) {
        request(CoreManager.getAuthCore().getUserId(), extend);
    }

    @Override
    public void requestArtistName(long uid) {
        request(uid, null);
    }

    private void request(final long uid, final Map<String, String> extend) {
        CoreRequests.get(url("/artist/name"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                ArtistNameInfo info = new ArtistNameInfo();
                info.uid = uid;
                info.artistName = answer.optString("artistName");
                info.artistNameDate = new Uint32(answer.optLong("artistNameDate"));
                info.artistStyle = answer.optString("artistStyle");
                info.guild = answer.optString("guild");
                info.bArtistStyleEditable = answer.optBoolean("styleEditable", true);
                JSONArray styles = answer.optJSONArray("styleList");
                for (int i = 0; styles != null && i < styles.length(); i++) {
                    info.styleList.add(styles.getString(i));
                }
                if (answer.optInt("result") == 0) {
                    cache.put(uid, info);
                }
                Map<String, String> ext = extend == null ? new HashMap<String, String>() : new HashMap<>(extend);
                ext.put("bArtistStyleEditable", String.valueOf(info.bArtistStyleEditable));
                int style = info.artistStyle.isEmpty() ? 0 : Integer.parseInt(info.artistStyle);
                CoreManager.notifyClients(IArtistNameClient.class, "onQueryUserArtistNameInfo", (long) answer.optInt("result"), uid,
                        info.artistName, info.artistNameDate.longValue(), style, new Vector<>(info.styleList), info.guild, ext);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "artist name of %d not read: %s", uid, reason);
                Map<String, String> ext = extend == null ? new HashMap<String, String>() : new HashMap<>(extend);
                CoreManager.notifyClients(IArtistNameClient.class, "onQueryUserArtistNameInfo", -1L, uid,
                        "", 0L, 0, new Vector<String>(), "", ext);
            }
        });
    }

    /** Sets the signed-in user's artist name and/or style (keys of ArtistNameConfig.ProfileProp). */
    public void setUserArtistProp(Map<Uint32, String> props, Map<String, String> other) {
        final long uid = CoreManager.getAuthCore().getUserId();
        Object name = props.get(ArtistNameConfig.ProfileProp.ARTIST_NAME);
        Object style = props.get(ArtistNameConfig.ProfileProp.ARTIST_STYLE);
        CoreRequests.post(url("/artist/set"), CoreRequests.params("uid", uid, "artistName", name == null ? "" : name,
                "artistStyle", style == null ? "" : style), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Map<String, String> badTips = new HashMap<>();
                JSONObject tips = answer.optJSONObject("badTips");
                for (java.util.Iterator<String> it = tips == null ? null : tips.keys(); it != null && it.hasNext(); ) {
                    String key = it.next();
                    badTips.put(key, tips.optString(key));
                }
                if (answer.optInt("code") == 0) {
                    cache.remove(uid);
                }
                CoreManager.notifyClients(IArtistNameClient.class, "onSetUserArtistPropRsp", (long) answer.optInt("code"), badTips);
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IArtistNameClient.class, "onSetUserArtistPropRsp", -1L, new HashMap<String, String>());
            }
        });
    }
}
