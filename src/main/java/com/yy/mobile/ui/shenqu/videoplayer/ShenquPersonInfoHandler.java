/*
 * Fetches one user's UserInfo or EntUserInfo for a caller-supplied listener. It answers from the
 * core caches when it can and otherwise asks ProfileCore or the user core to load the data. Each
 * instance registers with CoreManager on construction and unregisters after it delivers a result,
 * and FollowerChooserActivity takes a fresh instance for each id. Server answers arrive through
 * onRequestDetailUserInfo and onRequestProfile, which act only on data for the uid stored by the
 * latest request call. The EntUserInfo variants can show a progress dialog, which is dismissed
 * when the answer is delivered.
 */
package com.yy.mobile.ui.shenqu.videoplayer;

import com.yy.mobile.ui.DialogHost;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class ShenquPersonInfoHandler implements ICoreClient {
    private ShenquPersonInfoHandlerApi.EntInfoListener entListener;
    private ShenquPersonInfoHandlerApi.UserInfoListener userListener;

    private EntUserInfo entUserInfo;
    private UserInfo userInfo;

    /**
     * Uid of the pending request; events carrying any other uid are ignored.
     */
    private long uid;
    /**
     * Only set when a loading dialog was requested; dismissed once an answer is delivered.
     */
    private DialogLinkManager dialogLinkManager;

    private ShenquPersonInfoHandler() {
        CoreManager.register(this);
    }

    public static ShenquPersonInfoHandler newInstance() {
        return new ShenquPersonInfoHandler();
    }

    public void requestEntUserInfo(DialogHost dialogHost, boolean needLoading, long uid, ShenquPersonInfoHandlerApi.EntInfoListener listener) {
        Logger2.i(this, "requestEntUserInfo() called , uid : " + uid);

        if (needLoading) {
            dialogLinkManager = dialogHost.getDialogLinkManager();
            dialogLinkManager.showProgressDialogDefault("");
        }
        this.uid = uid;
        this.entListener = listener;
        // On a cache hit, the listener is called synchronously; the handler then unregisters and
        // drops the listener, so later profile events for this uid do nothing.
        entUserInfo = CoreManager.getCore(ProfileCore.class).getEntUserInfo(uid);
        if (entUserInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestEntUserInfo(uid);
        } else {
            entListener.onRetrieve(entUserInfo);
            CoreManager.unregister(this);
            entListener = null;
            if (dialogLinkManager != null) {
                dialogLinkManager.dismissDialog();
            }
        }
    }

    public void requestEntUserInfo(long uid, ShenquPersonInfoHandlerApi.EntInfoListener listener) {
        Logger2.i(this, "requestEntUserInfo() called , uid : " + uid);

        // Like the dialog variant but never shows a progress dialog; dismissDialog only runs if an
        // earlier call on this instance stored a manager.
        this.uid = uid;
        this.entListener = listener;
        entUserInfo = CoreManager.getCore(ProfileCore.class).getEntUserInfo(uid);
        if (entUserInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestEntUserInfo(uid);
        } else {
            entListener.onRetrieve(entUserInfo);
            CoreManager.unregister(this);
            entListener = null;
            if (dialogLinkManager != null) {
                dialogLinkManager.dismissDialog();
            }
        }
    }

    public void requestUserInfo(long uid, ShenquPersonInfoHandlerApi.UserInfoListener listener) {
        Logger2.i(this, "requestUserInfo() called , uid : " + uid);

        this.uid = uid;
        this.userListener = listener;
        // On a cache miss, the answer to the server request comes back through
        // onRequestDetailUserInfo.
        userInfo = CoreManager.getUserCore().getUserInfoFromCache(uid);
        if (userInfo == null) {
            Logger2.i(this, "requestUserInfo() getDataFromCache");
            CoreManager.getUserCore().requestUserInfoFromServer(uid, true);
        } else {
            listener.onRetrieve(userInfo);
            CoreManager.unregister(this);
            userListener = null;
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long seq, UserInfo info, boolean isFromMem, CoreError err) {
        // Requires no error, a non-null info for the requested uid and a listener still waiting;
        // otherwise the handler stays registered for a later matching event.
        if (err == null && info != null && info.userId == uid && userListener != null) {
            Logger2.i(this, "onRequestDetailUserInfo() : " + info.toString());
            if (userListener != null) {
                userListener.onRetrieve(info);
            }
            CoreManager.unregister(this);
            userListener = null;
        } else {
            Logger2.i(this, "onRequestDetailUserInfo() : CoreError or uid not matches or info==null or mUserInfoListener == null");
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        if (info.uid == uid && entListener != null) {
            Logger2.i(this, "onRequestProfile() : " + info.toString());
            entListener.onRetrieve(info);
            CoreManager.unregister(this);
            entListener = null;
        } else {
            Logger2.i(this, "onRequestProfile() : uid not matches or info==null");
        }
        // The dialog is dismissed on every profile event, including events for other uids.
        if (dialogLinkManager != null) {
            dialogLinkManager.dismissDialog();
        }
    }

    public void requestEntUserInfoToShenqu(DialogLinkManager dialogLinkManager, boolean needLoading, long uid, ShenquPersonInfoHandlerApi.EntInfoListener listener) {
        Logger2.i(this, "requestEntUserInfo() called , uid : " + uid);

        // The manager is passed in directly and may be null, in which case no dialog shows even
        // when needLoading is true.
        if (needLoading) {
            this.dialogLinkManager = dialogLinkManager;
            if (this.dialogLinkManager != null) {
                this.dialogLinkManager.showProgressDialogDefault("");
            }
        }
        this.uid = uid;
        this.entListener = listener;
        entUserInfo = CoreManager.getCore(ProfileCore.class).getEntUserInfo(uid);
        if (entUserInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestEntUserInfo(uid);
        } else {
            entListener.onRetrieve(entUserInfo);
            CoreManager.unregister(this);
            entListener = null;
            if (this.dialogLinkManager != null) {
                this.dialogLinkManager.dismissDialog();
            }
        }
    }
}
