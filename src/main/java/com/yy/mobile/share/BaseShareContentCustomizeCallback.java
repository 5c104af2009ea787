/*
 * Hook that lets callers edit the ShareParams for a given platform before its share goes out.
 */
package com.yy.mobile.share;

/**
 * 分享前的弹窗针对每个平台自定义内容的修改
 */
public interface BaseShareContentCustomizeCallback {
    public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare);
}
