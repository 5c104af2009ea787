/*
 * Wraps buddy-relation requests as RxJava Singles and Observables on one shared enum instance:
 * blacklist changes and checks, friend verification policy, remarks, buddy removal, base user
 * info, the own IM id and the buddy list. Each method subscribes to one or more reply event types
 * on the shared mBus and narrows them by task id, uid, remarks, set/query flag or context map. It
 * sends the matching ImUserOutlet request from doOnSubscribe, so nothing is sent until a caller
 * subscribes. A timeout, 5 seconds unless stated otherwise, turns a missing reply into a
 * TimeoutException. initialize starts a handler thread and binds a handler built with mBus to
 * ImOutletHandlerBinder, and terminate undoes both.
 */
package com.garvato.core.im.sdkwrapper;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.CollectionUtils;
import com.im.outlet.ImOutletHandlerBinder;
import com.im.outlet.user.ImUserOutlet;
import com.yy.mobile.YYHandler;
import com.yy.mobile.EventBus;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.im.event.BuddyDeletedEventArgs;
import com.garvato.core.im.event.BuddyListEvent;
import com.garvato.core.im.event.RemarkUpdatedEventArgs;
import com.garvato.core.im.model.store.state.BuddyUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 好友关系协议处理器：黑名单、好友验证、备注、基础信息等
 */

enum ProtocolProcessor implements ImProtocol {
    /**
     * The single instance, so every caller shares the same bus, thread and handler.
     */
    INSTANCE;

    /**
     * Used as the log tag, and also as the name of the handler thread and of the event bus.
     */
    private static final String TAG = "ProtocolProcessor";
    /**
     * Default reply window for most requests; getBuddyList uses 20 seconds and requestBaseUserInfo
     * uses 15 instead.
     */
    private static final int DEFAULT_PROTOCOL_TIMEOUT_SECONDS = 5;
    /**
     * Shared by all requests: each method subscribes to it for its reply event type, and
     * initialize passes the same bus to the handler it creates.
     */
    private final EventBus mBus = EventBus.create(128, TAG);
    /**
     * Guards initialize and terminate with compare-and-set, so a second initialize, or a terminate
     * with no initialize before it, does nothing.
     */
    private final AtomicBoolean mInitialized = new AtomicBoolean(false);
    /**
     * Replaced by a new thread on each initialize because a Java thread that has run cannot be
     * started again; the instance created here is never started.
     */
    private HandlerThread mThread = new HandlerThread(TAG);
    /**
     * Null until the first initialize; terminate unbinds it but leaves the field set.
     */
    private YYHandler mHandler;

    ProtocolProcessor() {
        // dead reference to Hack, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void initialize() {
        // Only the caller that flips false to true sets things up, so concurrent calls start at
        // most one thread per initialize/terminate cycle.
        if (mInitialized.compareAndSet(false, true)) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            // Created only after start(), because the thread's looper is ready only once the
            // thread runs.
            mHandler = new ImHandler(mThread.getLooper(), mBus);
            ImOutletHandlerBinder.bindHandler(mHandler);
        }
    }

    @Override
    public void terminate() {
        // Runs only when initialized. The handler is unbound first, then every pending message is
        // removed (a null token matches all), so queued work does not run while the looper shuts
        // down.
        if (mInitialized.compareAndSet(true, false)) {
            if (mHandler != null) {
                ImOutletHandlerBinder.unbindHandler(mHandler);
                mHandler.removeCallbacksAndMessages(null);
            }
            // Ends the looper; a later initialize builds and starts a fresh thread.
            mThread.quit();
        }
    }

    /**
     * Same as the overload below with the default 5-second window.
     */
    private <T extends ImTaskEvent> Observable<T> registerRxBusWithTimeout(final int taskId, final Class<T> clazz) {
        return registerRxBusWithTimeout(taskId, clazz, DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * The filter comes before the timeout, so events for other task ids neither complete nor
     * extend the wait. For taskId 7 with events for tasks 3 and then 7, the task-3 event is
     * dropped, the task-7 event is emitted, and take(1) then completes the stream. If no matching
     * event arrives within the window, the stream fails with a TimeoutException.
     */
    private <T extends ImTaskEvent> Observable<T> registerRxBusWithTimeout(final int taskId, final Class<T> clazz,
                                                                    final long timeout, final TimeUnit timeUnit) {
        return mBus.register(clazz)
                .filter(new Predicate<T>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean test(@NonNull T t) {
                        return t.getTaskId() == taskId;
                    }
                })
                .timeout(timeout, timeUnit)
                .take(1);
    }

    /**
     * Has no task-id filter, so the first event of this type from any source completes the wait.
     */
    private <T> Observable<T> registerRxBusWithTimeout(final Class<T> clazz) {
        return registerRxBusWithTimeout(clazz, DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * The window runs from subscription to the first event of the type, and take(1) ends the
     * stream after that event.
     */
    private <T> Observable<T> registerRxBusWithTimeout(final Class<T> clazz,
                                                final long timeout, final TimeUnit timeUnit) {
        return mBus.register(clazz)
                .timeout(timeout, timeUnit)
                .take(1);
    }

    //region Obtain my information

    @Override
    public Single<Long> getMyImId() {
        // Any MyImIdEvent arriving within the 5-second window is taken as the answer, including
        // one produced by another caller's query.
        return registerRxBusWithTimeout(MyImIdEvent.class)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        // Because the query is sent from doOnSubscribe, each subscription sends
                        // its own query and nothing is sent before a subscription exists.
                        ImUserOutlet.queryMyImId();
                    }
                })
                .map(new Function<MyImIdEvent, Long>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Long apply(@NonNull MyImIdEvent eventArgs) {
                        return eventArgs.imId;
                    }
                })
                .firstOrError();
    }

    @Override
    public Single<BuddyListEvent> getBuddyList() {
        // Buddy list replies get a 20-second window. subscribeOn(Schedulers.io()) moves the
        // subscription, and with it the query call, onto an io thread.
        return registerRxBusWithTimeout(BuddyListEvent.class, 20, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        ImUserOutlet.queryBuddyList();

                    }
                })
                .subscribeOn(Schedulers.io())
                .firstOrError();
    }

    //endregion

    //region Blacklist

    //将用户从黑名单中删除
    @Override
    public Single<List<Long>> removeFromBlacklist(final int taskId, final List<Long> uids) {
        Logger2.info(TAG, " removeFromBlacklist taskId: %d, uid list size: %d", taskId, CollectionUtils.sizeOf(uids));
        // The reply is matched only by task id, and its contents are never read.
        return registerRxBusWithTimeout(taskId, DelBlackListEventArgs.class)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        ImUserOutlet.removeFromBlacklist(taskId, uids);

                    }
                })
                .map(new Function<DelBlackListEventArgs, List<Long>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public List<Long> apply(@NonNull DelBlackListEventArgs eventArgs) {
                        // Returns the uids passed in, so the result reports what was requested
                        // rather than anything the reply holds.
                        return uids;
                    }
                })
                .firstOrError();
    }

    @Override
    public Single<Long> addToBlackList(final long uid) {
        Logger2.info(TAG, " addToBlackList uid: %d", uid);

        // Unlike the task-id requests, this reply is matched by uid. The filter sits before the
        // timeout, so events for other uids do not extend the 5-second wait.
        return mBus.register(AddBlacklistEvent.class)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        ImUserOutlet.addToBlacklist(uid);
                    }
                })
                .filter(new Predicate<AddBlacklistEvent>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean test(@NonNull AddBlacklistEvent event) {
                        return event.getUid() == uid;
                    }
                })
                .timeout(DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .take(1)
                .map(new Function<AddBlacklistEvent, Long>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Long apply(@NonNull AddBlacklistEvent eventArgs) {
                        // Always equals the requested uid because of the filter above.
                        return eventArgs.getUid();
                    }
                })
                .firstOrError();
    }

    /**
     * 判断1个好友是否在黑名单中
     *
     * @param taskId         任务会话id
     * @param toBeCheckedUid 查询好友的uid
     * @return 是否在黑名单中
     */
    @Override
    public Single<Boolean> checkBlacklist(final int taskId, final long toBeCheckedUid) {
        Logger2.info(TAG, "checkBlacklist taskId: %d, toBeCheckedUid: %d", taskId, toBeCheckedUid);
        // Uses the batch reply type and answers for the single uid by looking it up in the
        // returned blacklisted uids.
        return registerRxBusWithTimeout(taskId, BlackListBatchEventArgs.class)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        ImUserOutlet.checkBlacklist(taskId, toBeCheckedUid);
                    }
                })
                .map(new Function<BlackListBatchEventArgs, Boolean>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Boolean apply(@NonNull BlackListBatchEventArgs eventArgs) {
                        // contains boxes toBeCheckedUid to a Long and compares by equals; for
                        // example, a reply listing 5 and 9 gives true for 9 and false for 6.
                        return eventArgs.getBlacklistedUids().contains(toBeCheckedUid);
                    }
                })
                .firstOrError();
    }

    /**
     * 判断好友是否在黑名单中(批量)
     *
     * @param taskId          任务会话id
     * @param toBeCheckedUids 查询好友的uid列表
     */
    @Override
    public Single<Collection<Long>> checkBlacklist(final int taskId, final Collection<Long> toBeCheckedUids) {
        Logger2.info(TAG, "checkBlacklist taskId: %d, toBeCheckedUid list size: %d", taskId, CollectionUtils.sizeOf(toBeCheckedUids));
        return registerRxBusWithTimeout(taskId, BlackListBatchEventArgs.class)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        // Sends the whole collection in one request under a single task id.
                        ImUserOutlet.checkBlacklistBatch(taskId, toBeCheckedUids);
                    }
                })
                .map(new Function<BlackListBatchEventArgs, Collection<Long>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Collection<Long> apply(@NonNull BlackListBatchEventArgs eventArgs) {
                        // Returns the reply's blacklisted uids unchanged, leaving any membership
                        // checks to the caller.
                        return eventArgs.getBlacklistedUids();
                    }
                })
                .firstOrError();
    }

    //查询自己的黑名单列表，包含数量限制和偏移
    @Override
    public Single<List<Long>> queryBlacklist(final int taskId, final int batchSize, final int offset) {
        Logger2.info(TAG, "queryBlacklist taskId: %d, batchSize: %d, offset: %d", taskId, batchSize, offset);
        return registerRxBusWithTimeout(taskId, GetBlackListEventArgs.class)
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        // The outlet takes offset before batchSize, the reverse of this method's
                        // parameter order.
                        ImUserOutlet.queryBlacklist(taskId, offset, batchSize);
                    }
                })
                .map(new Function<GetBlackListEventArgs, List<Long>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public List<Long> apply(@NonNull GetBlackListEventArgs eventArgs) {
                        return eventArgs.getBlacklist();
                    }
                })
                .firstOrError();
    }

    //endregion

    //region 获取好友验证策略(规则)
    @Override
    public Single<BuddyTactic> getMyFriendVerificationPolicy() {
        // Here the timeout sits before the filter, so any AddBuddyTacticEventArgs restarts the
        // 5-second window, even a set result that the filter then drops.
        return mBus.register(AddBuddyTacticEventArgs.class)
                .timeout(DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(new Predicate<AddBuddyTacticEventArgs>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean test(@NonNull AddBuddyTacticEventArgs event) {
                        // Query replies are the events not flagged as set results;
                        // setMyFriendVerificationPolicy waits on the same event type with the
                        // opposite flag.
                        return !event.isSetResult();
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable subscription) {
                        ImUserOutlet.queryAddBuddyTactic();
                    }
                })
                .take(1)
                .map(new Function<AddBuddyTacticEventArgs, BuddyTactic>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public BuddyTactic apply(@NonNull AddBuddyTacticEventArgs event) {
                        return event.getTactic();
                    }
                })
                .firstOrError();
    }
    //endregion

    //region 更新好友备注
    @Override
    public Single<RemarkUpdatedEventArgs> updateRemarksOfUser(final long uid, final String remarks) {
        // A negative uid returns a Single that never emits, succeeds or fails, and no request is
        // sent; the timeout below does not apply to it.
        if (uid < 0) {
            return Single.never();
        }

        // A null remarks becomes an empty string, which is used both in the request and when
        // matching the reply.
        final String safeRemarks = (remarks == null) ? "" : remarks;
        return mBus.register(RemarkUpdatedEventArgs.class)
                .timeout(DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(new Predicate<RemarkUpdatedEventArgs>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean test(@NonNull RemarkUpdatedEventArgs eventArgs) {
                        // The reply must carry both the uid and the exact remarks sent. For
                        // updateRemarksOfUser(42, null) only an event with uid 42 and remarks ""
                        // matches, because TextUtils.equals(null, "") is false.
                        return eventArgs.getUid() == uid
                                && TextUtils.equals(eventArgs.getRemarks(), safeRemarks);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable subscription) {
                        ImUserOutlet.updateRemarks(uid, safeRemarks);
                    }
                })
                .take(1)
                .firstOrError();
    }
    //endregion

    //region 设置好友验证策略
    private void doSetMyFriendVerificationPolicy(@android.support.annotation.NonNull BuddyTactic policy) {
        // Maps the policy code to one outlet call: 1 calls setVerifyTactic, 2 calls
        // setRejectAllTactic, 3 calls setQuestionTactic with the question, and 4 calls one of the
        // questionnaire methods. Any other code is only logged and nothing is sent.
        switch (policy.getPolicy()) {
            case 1:
                ImUserOutlet.setVerifyTactic();
                break;
            case 2:
                ImUserOutlet.setRejectAllTactic();
                break;
            case 3:
                ImUserOutlet.setQuestionTactic(policy.getQuestion());
                break;
            case 4:
                // With code 4 and no questionnaire, only an error is logged and no request goes
                // out.
                if (policy.getQuestionnaire() == null) {
                    Logger2.error(TAG, "POLICY_QUESTIONNAIRE with null Questionnaire");
                } else if (policy.getQuestionnaire().isAnswerChecked()) {
                    ImUserOutlet.setCheckedQuestionnaireTactic(policy.getQuestionnaire().getQuestion(), policy.getQuestionnaire().getAnswer());
                } else {
                    ImUserOutlet.setQuestionnaireTactic(policy.getQuestionnaire().getQuestion(), policy.getQuestionnaire().getAnswer());
                }
                break;
            default:
                Logger2.warn(TAG, "Invalid policy: %d", policy.getPolicy());
        }
    }

    @Override
    public Single<BuddyTactic> setMyFriendVerificationPolicy(@android.support.annotation.NonNull final BuddyTactic policy) {
        // Waits for the set-result variant of the event type the query also uses. The tactic
        // returned comes from the reply, not from the policy passed in.
        return mBus.register(AddBuddyTacticEventArgs.class)
                .timeout(DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(new Predicate<AddBuddyTacticEventArgs>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean test(@NonNull AddBuddyTacticEventArgs eventArgs) {
                        return eventArgs.isSetResult();
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable subscription) {
                        // If nothing is sent here (an unknown code, or code 4 with a null
                        // questionnaire), no reply comes. The Single then fails with a
                        // TimeoutException after 5 seconds, unless other AddBuddyTacticEventArgs
                        // keep arriving, since the timeout sits before the filter.
                        doSetMyFriendVerificationPolicy(policy);
                    }
                })
                .take(1)
                .map(new Function<AddBuddyTacticEventArgs, BuddyTactic>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public BuddyTactic apply(@NonNull AddBuddyTacticEventArgs eventArgs) {
                        return eventArgs.getTactic();
                    }
                })
                .firstOrError();
    }
    //endregion

    @Override
    public Observable<List<BuddyUserInfo>> requestBaseUserInfo(final List<Long> uids, final Map<Long, String> context) {
        // An empty uid list or a null context yields one empty list at once, and no request is
        // sent.
        if (CollectionUtils.sizeOf(uids) <= 0 || context == null) {
            return Observable.just(Collections.emptyList());
        }

        // There is one source per reply type. Each source is narrowed to the reply whose context
        // matches the context sent and is cut to one item, so the context map is what ties these
        // four replies to this request.
        List<Observable<?>> sources = Arrays.asList(
                mBus.register(BuddyInfoEvents.OnlineStatusList.class)
                        .filter(new Predicate<BuddyInfoEvents.OnlineStatusList>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public boolean test(@NonNull BuddyInfoEvents.OnlineStatusList eventArgs) {
                                Logger2.debug(TAG, "requestBaseUserInfo, eventArgs.context: %s, input context: %s, BuddyOnlineStatusListEventArgs",
                                        eventArgs.context, context);
                                return BuddyInfoEvents.isSameContext(eventArgs.context, context);
                            }
                        }).take(1),
                mBus.register(BuddyInfoEvents.PhotoInfoList.class)
                        .filter(new Predicate<BuddyInfoEvents.PhotoInfoList>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public boolean test(@NonNull BuddyInfoEvents.PhotoInfoList eventArgs) {
                                Logger2.debug(TAG, "requestBaseUserInfo, eventArgs.context: %s, input context: %s, BuddyPhotoInfoListEventArgs",
                                        eventArgs.context, context);
                                return BuddyInfoEvents.isSameContext(eventArgs.context, context);
                            }
                        }).take(1),
                mBus.register(BuddyInfoEvents.ImidList.class)
                        .filter(new Predicate<BuddyInfoEvents.ImidList>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public boolean test(@NonNull BuddyInfoEvents.ImidList eventArgs) {
                                Logger2.debug(TAG, "requestBaseUserInfo, eventArgs.context: %s, input context: %s, BuddyImidListEventArgs",
                                        eventArgs.context, context);
                                return BuddyInfoEvents.isSameContext(eventArgs.context, context);
                            }
                        }).take(1),
                mBus.register(BuddyInfoEvents.SimpleInfoEventArgs.class)
                        .filter(new Predicate<BuddyInfoEvents.SimpleInfoEventArgs>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public boolean test(@NonNull BuddyInfoEvents.SimpleInfoEventArgs eventArgs) {
                                Logger2.debug(TAG, "requestBaseUserInfo, eventArgs.context: %s, input context: %s, BuddySimpleInfoEventArgs",
                                        eventArgs.context, context);
                                return BuddyInfoEvents.isSameContext(eventArgs.context, context);
                            }
                        }).take(1));

        // zip emits one list once all four sources have each delivered their one item, and then
        // completes. The 15-second timeout applies to this zipped output, so if any one of the
        // four replies is missing, the whole call fails with a TimeoutException.
        return Observable
                .zip(sources, new Function<Object[], List<BuddyUserInfo>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public List<BuddyUserInfo> apply(@NonNull Object[] objects) {
                        Logger2.debug(TAG, "requestBaseUserInfo => zip, objects size: %d", CollectionUtils.lengthOf(objects));
                        // The array follows source order, but each item is picked by its exact
                        // class, so these lookups do not depend on that order.
                        BuddyInfoEvents.OnlineStatusList eventOnlineStatusList = getTypedItemFromArray(objects, BuddyInfoEvents.OnlineStatusList.class);
                        BuddyInfoEvents.PhotoInfoList photoInfoList = getTypedItemFromArray(objects, BuddyInfoEvents.PhotoInfoList.class);
                        BuddyInfoEvents.SimpleInfoEventArgs simpleInfoArgs = getTypedItemFromArray(objects, BuddyInfoEvents.SimpleInfoEventArgs.class);
                        BuddyInfoEvents.ImidList eventImidList = getTypedItemFromArray(objects, BuddyInfoEvents.ImidList.class);

                        return BuddyInfoEvents.toUserInfoList(simpleInfoArgs,
                                eventImidList,
                                photoInfoList,
                                eventOnlineStatusList);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable disposable) {
                        Logger2.debug(TAG, "requestBaseUserInfo.doOnSubscribe, uid list size: %d, context: %s",
                                CollectionUtils.sizeOf(uids), context);
                        // The request is sent on subscription, with the same context map that the
                        // four filters compare against.
                        ImUserOutlet.requestBaseUserInfo(uids, context);
                    }
                })
                .timeout(15, TimeUnit.SECONDS);
    }

    @Override
    public Single<BuddyDeletedEventArgs> removeFriend(final long uid) {
        Logger2.info(TAG, "deleteFriend uid: %d ", uid);
        // Matched by uid, with the filter before the timeout, so only deletion events for this uid
        // count toward the 5-second window; the matching event itself is returned.
        return mBus.register(BuddyDeletedEventArgs.class)
                .filter(new Predicate<BuddyDeletedEventArgs>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean test(@NonNull BuddyDeletedEventArgs eventArgs) {
                        return eventArgs.getUid() == uid;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void accept(@NonNull Disposable subscription) {
                        ImUserOutlet.removeBuddy(uid);
                    }
                })
                .timeout(DEFAULT_PROTOCOL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .take(1)
                .firstOrError();
    }

    /**
     * Returns the first non-null element whose runtime class is exactly t, or null if there is
     * none. A subclass instance does not match, because the check uses equals instead of
     * isInstance.
     */
    private static <T> T getTypedItemFromArray(@android.support.annotation.NonNull Object[] objects, @android.support.annotation.NonNull Class<T> t) {
        for (Object o : objects) {
            if (o != null && o.getClass().equals(t)) {
                return t.cast(o);
            }
        }

        return null;
    }
}
