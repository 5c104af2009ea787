// Stand-in for the share SDK plug-in that implements the app's ShareApi: no platform is authorised on
// this host, and every share or authorisation is answered with onCancel on the main thread, so the
// screens take their "not shared" path. Registered with CoreApiManager by the host that wants it
// (CoreApiManager.getInstance().register(ShareApi.class, new ShareSdkApi())).
package shareplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvato.core.EnvUriSetting;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;

public class ShareSdkApi extends ShareApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void shareUriProviderInit(EnvUriSetting uriSetting) {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit(Context context) {
    }

    @Override
    public BasePlatform getPlatform(Context context, SharePlatform name) {
        BasePlatform platform = new BasePlatform();
        platform.setName(name.name());
        return platform;
    }

    @Override
    public boolean isAuthorize(Context context, SharePlatform platform) {
        return false;
    }

    @Override
    public boolean isAuthorize(Context context, String platformName) {
        return false;
    }

    private void cancel(Context context, SharePlatform platform, final BasePlatformActionListener listener) {
        if (listener == null) {
            return;
        }
        final BasePlatform p = getPlatform(context, platform);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(p, 0);
            }
        });
    }

    @Override
    public void authorize(Context context, SharePlatform platform, BasePlatformActionListener listener) {
        cancel(context, platform, listener);
    }

    @Override
    public void unAuthorize(Context context, SharePlatform platform) {
    }

    @Override
    public void showUser(Context context, SharePlatform platform, BasePlatformActionListener listener) {
        cancel(context, platform, listener);
    }

    @Override
    public void shareDirect(Context context, SharePlatform platform, BasePlatform.ShareParams params,
                            BasePlatformActionListener listener) {
        cancel(context, platform, listener);
    }

    @Override
    public void shareDirect(Context context, SharePlatform platform, BasePlatform.ShareParams params,
                            BaseShareContentCustomizeCallback callback, BasePlatformActionListener listener) {
        cancel(context, platform, listener);
    }

    @Override
    public void clearPlatformActionListener(Context context, SharePlatform platform) {
    }

    @Override
    public void showShare(Context context, ShareRequest request) {
    }

    @Override
    public void showShare(Context context, ShareRequest request, BaseShareContentCustomizeCallback callback) {
    }

    @Override
    public void showShare(Context context, ShareRequest request, BaseShareContentCustomizeCallback callback,
                          BasePlatformActionListener listener) {
        cancel(context, SharePlatform.Wechat, listener);
    }

    @Override
    public String getSinaWeiboName() {
        return SharePlatform.Sina_Weibo.name();
    }

    @Override
    public String getQQName() {
        return SharePlatform.QQ.name();
    }

    @Override
    public String getQZoneName() {
        return SharePlatform.QZone.name();
    }

    @Override
    public String getWechatName() {
        return SharePlatform.Wechat.name();
    }

    @Override
    public String getWechatMomentsName() {
        return SharePlatform.WechatMoments.name();
    }
}
