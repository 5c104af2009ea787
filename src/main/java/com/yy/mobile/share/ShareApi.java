/*
 * Abstract contract for social sharing that a concrete implementation supplies, covering setup and
 * teardown, platform lookup, authorization, user lookup, direct sharing and a share dialog.
 * Platforms are selected by the SharePlatform enum, or in one isAuthorize overload by a name
 * string, and the get...Name methods report the platform-object name of each of the five
 * platforms. Results reach callers through BasePlatformActionListener, and
 * BaseShareContentCustomizeCallback can adjust the ShareParams per platform before sharing. Dialog
 * sharing takes its content from a ShareRequest, while direct sharing takes a ShareParams.
 */
package com.yy.mobile.share;

import android.content.Context;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.garvato.core.EnvUriSetting;

public abstract class ShareApi extends BaseApi {
    //Uri Provider初始化
    public abstract void shareUriProviderInit(EnvUriSetting uriSetting) ;

    public abstract void init(Context context);

    public abstract void uninit(Context context);

    /**
     * Maps the enum value to this implementation's BasePlatform object, whose getDb() holds the
     * stored login data.
     */
    public abstract BasePlatform getPlatform(Context context, SharePlatform name);

    public abstract boolean isAuthorize(Context applicationContext, SharePlatform sharePlatform);

    public abstract boolean isAuthorize(Context applicationContext, String platformName);


    public abstract void authorize(Context context, SharePlatform shareWeibo, BasePlatformActionListener shareActionListener);

    public abstract void unAuthorize(Context context, SharePlatform sina_weibo);

    public abstract void showUser(Context context, SharePlatform shareWeibo, BasePlatformActionListener shareActionListener);

    /**
     * Shares the given parameters straight to one platform without a dialog; the second overload
     * adds a callback that may change those parameters first.
     */
    public abstract void shareDirect(Context context, SharePlatform sina_weibo, BasePlatform.ShareParams shareParams, BasePlatformActionListener shareActionListener);

    public abstract void shareDirect(Context context, SharePlatform sina_weibo, BasePlatform.ShareParams shareParams, BaseShareContentCustomizeCallback shareContentCustomizeCallback, BasePlatformActionListener shareActionListener);

    public abstract void clearPlatformActionListener(Context context, SharePlatform shareWeibo);

    /**
     * Three overloads build on one another: the request only, then plus a content callback, then
     * plus a result listener.
     */
    public abstract void showShare(Context context, ShareRequest request);

    public abstract void showShare(Context context, ShareRequest request, BaseShareContentCustomizeCallback shareContentCustomizeCallback);


    public abstract void showShare(Context context, ShareRequest request, BaseShareContentCustomizeCallback shareContentCustomizeCallback, BasePlatformActionListener shareActionListener);

    /** 返回新浪微博平台对象的名称 */
    public abstract String getSinaWeiboName();

    /** 返回QQ好友平台对象的名称 */
    public abstract String getQQName();

    /** 返回QQ空间平台对象的名称 */
    public abstract String getQZoneName();

    /** 返回微信好友平台对象的名称 */
    public abstract String getWechatName();

    /** 返回微信朋友圈平台对象的名称 */
    public abstract String getWechatMomentsName();

}
