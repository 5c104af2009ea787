package com.yy.mobile.ui.messagenotifycenter;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterCore;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.ui.NotifyMsgUpdateEvent;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

/**
 * The screens' side of the message center: refresh() pulls the signed-in user's notices and posts a
 * {@link NotifyMsgUpdateEvent} when the pull is done; queryRedDot() answers the unread count of all
 * groups.
 */
public enum MessageNotifyManager {
    INSTANCE;

    private static final String TAG = "MessageNotifyManager";
    /** every group */
    private static final int ALL_CLASSIFY = -1;

    private final PublishSubject<Integer> unreadCounts = PublishSubject.create();

    MessageNotifyManager() {
        CoreManager.addClient(this);
    }

    /** Makes the manager listen to the message center. */
    public void init() {
        CoreManager.addClient(this);
    }

    public void refresh() {
        if (!CoreManager.getAuthCore().isLogined()) {
            return;
        }
        CoreManager.getCore(MessageNotifyCenterCore.class).refreshNotifyCenter(CoreManager.getAuthCore().getUserId());
    }

    /** The observer gets the unread count once. */
    public void queryRedDot(Observer<Integer> observer) {
        unreadCounts.take(1).subscribe(observer);
        CoreManager.getCore(MessageNotifyCenterCore.class).queryStatusNum(ALL_CLASSIFY);
    }

    @CoreEvent(coreClientClass = IMessageNotifyCenterClient.class)
    public void onCreateOrUpdateMessageNotifyCenterComplete(List<Uint64> messageIds, CoreError error) {
        Logger2.debug(TAG, "message center pulled, error=" + error);
        EventBus.getInstance().post(new NotifyMsgUpdateEvent(error));
    }

    @CoreEvent(coreClientClass = IMessageNotifyCenterClient.class)
    public void onQuerySingleMessageNotifyCenterStatusNum(int number, CoreError error) {
        if (error != null) {
            unreadCounts.onNext(-1);
        } else {
            unreadCounts.onNext(number);
        }
    }
}
