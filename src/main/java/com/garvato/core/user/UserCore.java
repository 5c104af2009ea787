package com.garvato.core.user;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.google.gson.Gson;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users' profiles: asked from the user server (AppConstants.USER_INFO_URL) and kept in a cache by uid.
 * Answers reach IUserClient.onRequestDetailUserInfo(uid, info, fromCache, error); a portrait upload
 * reaches IUserClient.onUploadPortrait(path, urls, error).
 */
public class UserCore {
    private static final String TAG = "UserCore";
    private final Map<Long, UserInfo> cache = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public long getUserId() {
        return CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
    }

    // ---- the cache ----

    public UserInfo getUserInfo(long uid) {
        return cache.get(uid);
    }

    public UserInfo getCacheUserInfo(long uid) {
        return cache.get(uid);
    }

    public UserInfo getCachedUserInfo(long uid) {
        return cache.get(uid);
    }

    public UserInfo getCacheUserInfoByUid(long uid) {
        return cache.get(uid);
    }

    public UserInfo getUserInfoFromCache(long uid) {
        return cache.get(uid);
    }

    public UserInfo getLocalUserInfo(long uid) {
        return cache.get(uid);
    }

    /** The signed-in user's profile, null until it was asked for. */
    public UserInfo getCurrentUserInfo() {
        return cache.get(getUserId());
    }

    public UserInfo getCachedUserInfo() {
        return getCurrentUserInfo();
    }

    public UserInfo getCacheLoginUserInfo() {
        return getCurrentUserInfo();
    }

    public void saveUserInfo(UserInfo info) {
        if (info != null) {
            cache.put(info.userId, info);
        }
    }

    public void updateLocalUserInfo(long uid, UserInfo info) {
        if (info != null) {
            cache.put(uid, info);
        }
    }

    // ---- the server ----

    /** Asks the server for the profile; a cached one answers at once unless fromServer. */
    public void requestDetailUserInfo(final long uid, boolean fromServer) {
        UserInfo cached = cache.get(uid);
        if (cached != null && !fromServer) {
            CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, cached, true, null);
            return;
        }
        RequestParams params = new RequestParams();
        params.putString("uid", String.valueOf(uid));
        HttpRequestManager.getInstance().get(AppConstants.USER_INFO_URL, params, new ImageLoadSuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                answer(uid, response);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.error(TAG, "requestDetailUserInfo %d failed: %s", uid, error);
                CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, null, false,
                        new CoreError(CoreError.Domain.Network, 0, String.valueOf(error), error));
            }
        });
    }

    public void requestUserInfo(long uid, boolean fromServer) {
        requestDetailUserInfo(uid, fromServer);
    }

    public void requestUserInfoFromServer(long uid, boolean fromServer) {
        requestDetailUserInfo(uid, true);
    }

    /** Sends the changed profile; the server's answer updates the cache and the clients. */
    public void updateUserInfo(UserInfo info) {
        updateUserInfo(null, info);
    }

    /** As updateUserInfo, with the key of a portrait uploaded before. */
    public void updateUserInfo(String portraitKey, final UserInfo info) {
        RequestParams params = new RequestParams();
        params.putString("info", gson.toJson(info));
        if (portraitKey != null) {
            params.putString("portrait", portraitKey);
        }
        HttpRequestManager.getInstance().post(AppConstants.USER_UPDATE_URL, params, new ImageLoadSuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                answer(info.userId, response);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", info.userId, null, false,
                        new CoreError(CoreError.Domain.Network, 0, String.valueOf(error), error));
            }
        });
    }

    /** Uploads a portrait picture; the answer holds its urls by size. */
    public void uploadPortrait(final String path, UserInfo info) {
        DataPacker packer = new MultipartDataPacker();
        packer.putString("uid", String.valueOf(info == null ? getUserId() : info.userId));
        packer.putFile("file", new DataPacker.FilePart(new File(path), new File(path).getName()));
        HttpRequestManager.getInstance().post(AppConstants.USER_PORTRAIT_URL, packer, new ImageLoadSuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                Map<String, String> urls = new HashMap<>();
                try {
                    JSONObject jo = new JSONObject(response).getJSONObject("urls");
                    for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                        String key = it.next();
                        urls.put(key, jo.getString(key));
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "uploadPortrait answer unreadable", e);
                    CoreManager.notifyClients(IUserClient.class, "onUploadPortrait", path, null, new RequestError(e));
                    return;
                }
                CoreManager.notifyClients(IUserClient.class, "onUploadPortrait", path, urls, null);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                CoreManager.notifyClients(IUserClient.class, "onUploadPortrait", path, null, error);
            }
        });
    }

    public void requestUploadPortrait(String path, UserInfo info) {
        uploadPortrait(path, info);
    }

    private void answer(long uid, String response) {
        try {
            UserInfo info = gson.fromJson(response, UserInfo.class);
            cache.put(info.userId, info);
            CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", info.userId, info, false, null);
        } catch (Exception e) {
            Logger2.error(TAG, "user info of " + uid + " unreadable", e);
            CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, null, false,
                    new CoreError(CoreError.Domain.Network, 0, "unreadable answer", e));
        }
    }
}
