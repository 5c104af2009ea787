package com.garvato.core.im.sdkwrapper;

import com.garvato.core.im.event.BuddyDeletedEventArgs;
import com.garvato.core.im.event.BuddyListEvent;
import com.garvato.core.im.event.RemarkUpdatedEventArgs;
import com.garvato.core.im.model.store.state.BuddyUserInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The IM SDK's buddy requests, each answered by the reply the SDK sends for it.
 */
interface ImProtocol {
    void initialize();

    void terminate();

    Single<Long> getMyImId();

    Single<BuddyListEvent> getBuddyList();

    Single<List<Long>> removeFromBlacklist(int taskId, List<Long> uids);

    Single<Long> addToBlackList(long uid);

    Single<Boolean> checkBlacklist(int taskId, long toBeCheckedUid);

    Single<Collection<Long>> checkBlacklist(int taskId, Collection<Long> toBeCheckedUids);

    Single<List<Long>> queryBlacklist(int taskId, int batchSize, int offset);

    Single<BuddyTactic> getMyFriendVerificationPolicy();

    Single<RemarkUpdatedEventArgs> updateRemarksOfUser(long uid, String remarks);

    Single<BuddyTactic> setMyFriendVerificationPolicy(BuddyTactic policy);

    Observable<List<BuddyUserInfo>> requestBaseUserInfo(List<Long> uids, Map<Long, String> context);

    Single<BuddyDeletedEventArgs> removeFriend(long uid);
}
