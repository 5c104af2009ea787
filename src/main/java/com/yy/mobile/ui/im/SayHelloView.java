package com.yy.mobile.ui.im;

import android.content.Context;
import android.os.Handler;

import com.garvato.core.foundation.UserInfoProvider;
import com.garvato.core.im.MyMessageInfo;

import java.util.List;
import java.util.Map;

/**
 * The greetings screen as its presenter sees it.
 */
public interface SayHelloView {

    void checkRequestTimeout();

    Handler getHandler();

    Context getContext();

    void updateTitleHeadInfo(boolean ispickLbsListEmpty);

    /** status 0: the list is the user's greetings. */
    void onQueryAllMineSayHelloList(int status, List<MyMessageInfo> pickList);

    void onReceiveLbsTimeResp(Map<Long, UserInfoProvider.UserLbsInfo> lbsTimeInfos);

    void onReceiveCommonConcernResp(Map<Long, List<Long>> commonalityList, Map<Long, String> weixinList);

    void onRequestUnFriendListToUI();
}
