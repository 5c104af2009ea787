/*
 * Callback interface that delivers a list of SubscriptionInfo along with a separate total count.
 */
package com.garvato.core.live;

import com.garvato.core.ICoreClient;
import com.garvato.core.live.gson.SubscriptionInfo;

import java.util.List;

public interface ISubscriptionClient extends ICoreClient {
    void onGetSubscriptions(List<SubscriptionInfo> subscriptionInfoList, int total);
}
