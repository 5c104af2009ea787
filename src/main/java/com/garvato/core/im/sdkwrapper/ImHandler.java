/*
 * Receives SDK callbacks on the given Looper. Each @MessageHandler method is bound to one numeric
 * message id. The methods turn callback arguments into event objects and post them on the injected
 * EventBus, which is the only state they share. Most handlers post only when the result code is
 * 200 and otherwise log or drop the callback. Some forward without checking any code, and a few
 * only log.
 */
package com.garvato.core.im.sdkwrapper;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.CollectionUtils;
import com.im.protocol.base.GroupBanProtocol;
import com.yy.mobile.YYHandler;
import com.yy.mobile.EventBus;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.im.event.BuddyDeletedEventArgs;
import com.garvato.core.im.event.BuddyListEvent;
import com.garvato.core.im.event.RemarkUpdatedEventArgs;
import com.garvato.core.im.model.store.state.BuddyStateStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * YYHandler上编写转发函数, 将msgId转化为YY事件
 */
final class ImHandler extends YYHandler {
  private final EventBus eventBus;

  ImHandler(@NonNull Looper looper, @NonNull EventBus eventBus) {
    super(looper);
    this.eventBus = eventBus;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @MessageHandler(41031)
  public void onImMsgVerifyCaRes(long taskId, int resCode, Map<Integer, String> extParams) {
    // Only logs; no event is posted for this response.
    Logger2.info("ImHandler", "taskId: %d, res code: %d, ext param size: %d", taskId, resCode,
        CollectionUtils.sizeOfMap(extParams));
  }

  @MessageHandler(42006)
  public void onImGetBuddyListRes(ArrayList<Long> buddyList, ArrayList<Long> vagueList,
      Map<Integer, GroupBanProtocol.BuddyListItem> items, Map<Integer, String> extMap) {
    Logger2.info("ImHandler", "onImGetBuddyListRes");
    // Builds the buddy state store. groups maps each item key to its uid list, and allUids is the
    // union of all lists with duplicates merged by the HashSet. For example, items {1:[10,11],
    // 2:[11,12]} gives allUids {10,11,12}. items is dereferenced at once, so it must not be null.
    BuddyStateStore.Builder builder = new BuddyStateStore.Builder();
    Map groups = new ArrayMap<>(items.size());
    Set<Long> allUids = new HashSet<>(items.size());
    for (Map.Entry<Integer, GroupBanProtocol.BuddyListItem> entry : items.entrySet()) {
      groups.put(entry.getKey(), entry.getValue().uidList);
      allUids.addAll(entry.getValue().uidList);
    }
    builder.setGroups(groups, extMap).setAllUids(allUids);
    // Posted unconditionally, because this callback carries no result code.
    eventBus.post(new BuddyListEvent(buddyList, builder.build(), vagueList));
  }

  //获取自己的IM_ID返回时收到的event
  @MessageHandler(42045)
  public void onGetMyImIdRes(long myImId) {
    // Posted for every callback, because no result code is passed in.
    eventBus.post(new MyImIdEvent(myImId));
  }

  /**
   * 移至黑名单通知
   */
  @MessageHandler(42036)
  public void onMoveBuddyToBackListNotify(long toImId, int code) {
    // Any code other than 200 is dropped without logging.
    if (code == 200) {
      eventBus.post(new AddBlacklistEvent(toImId));
    }
  }

  /**
   * 从黑名单中移除
   */
  @MessageHandler(42049)
  public void onDelFromBackListNotify(long toImId, int code) {
    // Only logs; nothing is posted when a buddy leaves the blacklist.
    Logger2.debug("ImHandler", "onDelFromBackListNotify, uid: %d, res code: %d", toImId, code);
  }

  /**
   * 获取黑名单响应
   */
  @MessageHandler(42047)
  public void onImGetBlackListBatchRes(int code, int taskId, ArrayList<Long> backlist) {
    Logger2.debug("ImHandler", "onImGetBlackListBatchRes, blackList size: %d, res code: %d, task id: %d", CollectionUtils.sizeOf(backlist), code, taskId);
    if (code == 200) {
      // Subscribers receive the task id so they can match this result to their own request;
      // non-200 codes post nothing.
      eventBus.post(new GetBlackListEventArgs(taskId, backlist));
    }
  }

  /**
   * 是否在黑名单中响应
   */
  @MessageHandler(42050)
  public void onIsInBlackListRes(int code, int taskId, long id, boolean isInBackList) {
    Logger2.debug("ImHandler", "onIsInBlackListRes, bid: %d, res code: %d, task id: %d, in black list: %b", id, code, taskId, isInBackList);
    // Adapts the single-id answer to the batch handler: a singleton set if the id is blacklisted,
    // otherwise an empty list. The 200 check and the posted BlackListBatchEventArgs are therefore
    // shared with batch queries.
    onIsInBlackListBatchRes(code, taskId, isInBackList ? Collections.singleton(id) : Collections.<Long>emptyList());
  }

  /**
   * 是否在黑名单中响应
   */
  @MessageHandler(42058)
  public void onIsInBlackListBatchRes(int code, int taskId, Collection<Long> backlist) {
    Logger2.debug("ImHandler", "onIsInBlackListRes, blackList size: %d, res code: %d, task id: %d", CollectionUtils.sizeOf(backlist), code, taskId);
    if (code == 200) {
      // An empty collection still posts on 200, meaning none of the queried ids are blacklisted.
      eventBus.post(new BlackListBatchEventArgs(taskId, backlist));
    }
  }

  /**
   * 移出黑名单响应
   */
  @MessageHandler(42048)
  public void onImDelBlackListBatchRes(int code, int taskId) {
    if (code == 200) {
      // Only the task id is passed on; failures post nothing.
      eventBus.post(new DelBlackListEventArgs(taskId));
    }
  }

  @MessageHandler(42044) public void onGetMyAddBuddyTacticResponse(
      int resultCode, int tactic, String question, String answer, int score, boolean isNeedReVerify) {
    Logger2.info("ImHandler",
        "zs-- onSetAddBuddyTacticResponse  tactics " + tactic + " question " + question + " answer " + answer + " score " + score + " isNeedReVerify " + isNeedReVerify);
    if (resultCode == 200) {
      // false marks this as the result of reading the tactic; the set response passes true. This
      // event is posted only on 200.
      eventBus.post(new AddBuddyTacticEventArgs(false, new BuddyTactic.Builder().setTactics(tactic)
          .setVerification(new BuddyTactic.Verification(question, answer, isNeedReVerify))
          .setScore(score)
          .build()));
    }
  }

  /**
   * 备注更新成功通知时收到的EVENTMSG
   */
  @MessageHandler(42041)
  public void onRemarkUpdate(int code, long id, int remarkType, String remark) {
    Logger2.debug("ImHandler", "onRemarkUpdate, res code: %d, uid: %d, type: %d, remark: %s", code, id, remarkType, remark);
    if (code == 200) {
      // Failed remark updates post nothing, so subscribers only ever see applied remarks.
      eventBus.post(new RemarkUpdatedEventArgs(id, remarkType, remark));
    }
  }

  /**
   * 设置加好友策略请求结果
   */
  @MessageHandler(42043)
  public void onSetAddBuddyTacticResponse(int resultCode, int tactic, String question, String answer, int score, boolean isNeedReVerify) {
    Logger2.info("ImHandler", "zs-- onSetAddBuddyTacticResponse resCode " + resultCode + " tactics " + tactic + " isNeedReVerify " + isNeedReVerify);
    // Posted whatever resultCode is, and the code is not placed in the event.
    eventBus.post(new AddBuddyTacticEventArgs(true, new BuddyTactic.Builder().setTactics(tactic)
        .setVerification(new BuddyTactic.Verification(question, answer, isNeedReVerify))
        .setScore(score)
        .build()));
  }

  /**
   * 获取应用层信息
   */
  @MessageHandler(42033)
  public void onBuddySimpleInfoList(Map<Long, GroupBanProtocol.SimpleUserInfo> simpleInfo, Map<Long, String> context) {
    Logger2.debug("ImHandler", "requestBaseUserInfo => onBuddySimpleInfoList, simpleInfo size: %d, context: %s", CollectionUtils.sizeOfMap(simpleInfo), context);
    // This and the next three handlers forward each SDK map together with the same context map,
    // without checking a result code.
    eventBus.post(new BuddyInfoEvents.SimpleInfoEventArgs(simpleInfo, context));
  }

  @MessageHandler(42032)
  public void onBuddyImidList(Map<Long, Long> uidToImid, Map<Long, String> context) {
    Logger2.debug("ImHandler", "requestBaseUserInfo => onBuddyImidList, uidToImid size: %d, context: %s", CollectionUtils.sizeOfMap(uidToImid), context);
    eventBus.post(new BuddyInfoEvents.ImidList(uidToImid, context));
  }

  @MessageHandler(42034)
  public void onBuddyPhotoInfoList(Map<Long, GroupBanProtocol.PhotoUserInfo> photoInfo, Map<Long, String> context) {
    Logger2.debug("ImHandler", "requestBaseUserInfo => onBuddyPhotoInfoList, photoInfo size: %d, context: %s", CollectionUtils.sizeOfMap(photoInfo), context);
    eventBus.post(new BuddyInfoEvents.PhotoInfoList(photoInfo, context));
  }

  @MessageHandler(42035)
  public void onBuddyOnlineStatusList(Map<Long, Byte> onlineStatus, Map<Long, String> context) {
    Logger2.debug("ImHandler", "requestBaseUserInfo => onBuddyOnlineStatusList, onlineStatus size: %d, context: %s", CollectionUtils.sizeOfMap(onlineStatus), context);
    eventBus.post(new BuddyInfoEvents.OnlineStatusList(onlineStatus, context));
  }

  @MessageHandler(value = 42024)
  public void onDeleteBuddyRes(int resCode, long buddyUid, int folderId) {
    if (resCode == 200) {
      Logger2.debug("ImHandler", "onDeleteBuddyRes resCode=%d, buddyUid=%d, folderId=%d", resCode, buddyUid, folderId);
      // Posted both on the injected bus and on EventBus.getDefault(), so subscribers of either bus
      // receive it. Nothing is logged or posted when the code is not 200.
      eventBus.post(new BuddyDeletedEventArgs(buddyUid, folderId));
      EventBus.getDefault().post(new BuddyDeletedEventArgs(buddyUid, folderId));
    }
  }
}
