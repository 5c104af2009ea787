/*
 * Interface extending ICoreClient whose callbacks carry status codes, moment ids (mid), user ids
 * (uid), tab indices and lists of MomentInfo. Two callbacks carry other payloads: an EntError for
 * detail-list requests and an ImgMsg with a success flag for photo uploads. showReloadView takes
 * no arguments.
 */
package com.garvato.core.moment;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.msgParser.msg.ImgMsg;

import java.util.List;

public interface IMomentClient extends ICoreClient {
    void MomentBodyListTabPosition(int selectedTab, String title);

    void MomentDetailListReqError(EntError error);

    void onCommentNotify(int num, String mid);

    void onMomentNotify(long uid);

    void onMomentUpLoadPhotoResult(boolean succeed, ImgMsg imgMsg);

    void onPublishMomentResult(long statusCode, String mid, String reason);

    void onQueryMomentDetailListRsp(int statusCode, int type, List<MomentInfo> momentInfos, String mid);

    void onQueryMomentRsp(int statusCode, List<MomentInfo> momentInfos);

    void onQueryMomentsListRsp(long uid, List<MomentInfo> momentInfos, int selectTab);

    void onQueryMyMomentsListRsp(long statusCode, List<MomentInfo> momentInfos);

    void showReloadView();
}
