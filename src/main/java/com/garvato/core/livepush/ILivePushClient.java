/*
 * Callback interface for live-push results: a paged subscription list with result code and totals,
 * a signal that notice data was added, and a single pushed SubscriptionInfo taken from the ui
 * livenotice model package.
 */
package com.garvato.core.livepush;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.garvato.core.ICoreClient;

import java.util.List;

public interface ILivePushClient extends ICoreClient {

    /**
     * 查询关注列表
     * @param resultCode
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param subscriptionGsonList
     */
    void onQueryLivePushList(
            int resultCode,
            int pageIndex,
            int pageSize,
            int totalCount,
            List<SubscriptionInfo> subscriptionGsonList);

    void onAddLiveNoticeData();
    void onNotify(SubscriptionInfo data);
}
