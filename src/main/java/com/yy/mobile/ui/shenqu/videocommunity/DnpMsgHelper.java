/*
 * Watches for incoming short-video message events and runs queryServerMsg at most about once a
 * minute, through a Handler on the main looper. It also reacts to message notify center callbacks.
 * The single instance registers with CoreManager in its constructor, so its @CoreEvent methods
 * receive core events. When a notify center query tagged with TAG returns, the first item is
 * opened through NotifyNavigator if the listener from setMsgAllowListener allows it and its msgId
 * is new. The awaitingOwnUpdate flag pairs refreshMessageStatus with the completion event it
 * causes, so that event does not start another refresh.
 */
package com.yy.mobile.ui.shenqu.videocommunity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.ui.utils.MessageHistoryHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.TaskScheduler;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterCore;
import com.garvato.core.messagenotifycenter.templetmessage.MessageNotifyItem;
import com.garvato.core.shenqu.IShenquClient;

import java.util.List;
import java.util.Map;

public class DnpMsgHelper implements Handler.Callback, ICoreClient {

    private static final String TAG = "DnpMsgHelper";
    private static final int CLASSIFY_ID = 6;

    private static DnpMsgHelper instance;
    private static final long REFRESH_INTERVAL_MS = 60 * 1000;
    private static final int MSG_REFRESH = 0x3FFFFFF6;

    /**
     * Msg id from the last TAG-tagged query result, compared with the next result so the same item
     * is not navigated to twice.
     */
    private long lastMsgId;
    private long lastQueryTime;
    private Handler handler;
    private MsgAllowListener msgAllowListener;
    /**
     * Raised just before this helper writes its own message record, so the completion event that
     * write produces is consumed once instead of starting another refresh.
     */
    private boolean awaitingOwnUpdate;

    private DnpMsgHelper() {
        CoreManager.register(this);
        // Bound to the main looper, so delayed MSG_REFRESH messages run queryServerMsg on the UI
        // thread whichever thread scheduled them.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                queryServerMsg();
                break;
        }
        return true;
    }

    public static DnpMsgHelper getInstance() {
        if (instance == null) {
            synchronized (DnpMsgHelper.class) {
                if (instance == null) {
                    instance = new DnpMsgHelper();
                }
            }
        }
        return instance;
    }

    public void queryServerMsg() {
    }

    private void refreshMessageStatus() {
        ServiceLocator.getClient(MessageNotifyCenterCore.class).clearUnreadCount(CLASSIFY_ID);
        // The flag is set before the write so that, even if the completion event arrives quickly,
        // it is recognised as this helper's own.
        awaitingOwnUpdate = true;
        ServiceLocator.getClient(MessageNotifyCenterCore.class).createOrUpdateMessage(
                CLASSIFY_ID, 0, 1, TAG);
    }

    @CoreEvent(coreClientClass = IMessageNotifyCenterClient.class)
    public void onQuerySingleMessageNotifyCenterStatusNum(int classifyId, CoreError error) {
    }

    public void notifyWhenMsgClick() {
    }

    public void setMsgAllowListener(MsgAllowListener msgAllowListener) {
        this.msgAllowListener = msgAllowListener;
    }

    @CoreEvent(coreClientClass = IMessageNotifyCenterClient.class)
    public void onQueryMessageNotifyCenterByClassifyId(List<MessageNotifyItem> list, CoreError error,
            String params) {
        // Only results tagged with this helper's TAG, without error and with at least one item are
        // handled, and only the first item is acted on.
        if (params.equals(TAG) && error == null && !ValidUtils.isEmpty(list)) {
            MessageNotifyItem item = list.get(0);
            if (item.classifyId == CLASSIFY_ID) {
                if (msgAllowListener != null) {
                    // Example: with lastMsgId 42, an item with msgId 42 opens nothing, while msgId
                    // 43 opens if the listener allows it and supplies a Context.
                    if (msgAllowListener.isAllowed() && item.msgId != lastMsgId && msgAllowListener.getContext() != null) {
                        NotifyNavigator.getInstance().navigate(msgAllowListener.getContext(), item);
                    }
                }
            }
            // Recorded even when the classify id differs or no listener is set, so a later result
            // with the same id will not navigate.
            lastMsgId = item.msgId;
        }
    }

    @CoreEvent(coreClientClass = IMessageNotifyCenterClient.class)
    public void onCreateOrUpdateMessageNotifyCenterComplete(List<Uint64> types, CoreError error) {
        // A completion arriving while the flag is up is taken as the result of
        // refreshMessageStatus; any other completion clears the unread count and rewrites the
        // record.
        if (awaitingOwnUpdate) {
            awaitingOwnUpdate = false;
            return;
        }
        refreshMessageStatus();
    }

    /**
     * 收到短拍消息4秒后：距上次查询超过一分钟则立即查询，否则延迟到满一分钟再查询
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onDuanpaiMsgComing(int result, Map<String, String> msgData) {
        Logger2.d(TAG, "== onDuanpaiMsgComing result == ");

        if (result == 0) {
            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long offset = System.currentTimeMillis() - lastQueryTime;
                    // Example: 70 s since lastQueryTime queries at once; 20 s schedules
                    // MSG_REFRESH in 40 s; exactly 60 s takes the delayed branch with a zero
                    // delay.
                    if (offset > REFRESH_INTERVAL_MS) {
                        TaskScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                queryServerMsg();
                            }
                        });
                    } else {
                        // Skipped when a refresh is already pending, so a burst of messages within
                        // the window produces one query.
                        if (!handler.hasMessages(MSG_REFRESH)) {
                            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS - offset);
                        }
                    }
                }
            }, 4 * 1000);
        }
    }

    public static void toMessageHistory(Context context) {
        MessageHistoryHelper.openMessageHistory(context, "短拍消息", CLASSIFY_ID);
    }

    public interface MsgAllowListener {

        boolean isAllowed();

        Context getContext();
    }
}
