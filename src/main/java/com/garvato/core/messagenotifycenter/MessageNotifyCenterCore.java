package com.garvato.core.messagenotifycenter;

import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.messagenotifycenter.templetmessage.MessageNotifyItem;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message center: the notices the server holds for the signed-in user, pulled by
 * {@link #refreshNotifyCenter(long)} and kept by message id with their read state. Answers go to
 * {@link IMessageNotifyCenterClient}.
 */
public class MessageNotifyCenterCore {
    private static final String TAG = "MessageNotifyCenterCore";

    private final Map<Long, MessageNotifyCenterInfo> messages = new ConcurrentHashMap<>();
    private volatile long owner;

    /** Pulls the user's messages; new ones arrive unread, known ones keep their read state. */
    public void refreshNotifyCenter(final long uid) {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/notify/center",
                CoreRequests.params("uid", uid), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws Exception {
                        if (owner != uid) {
                            messages.clear();
                            owner = uid;
                        }
                        JSONArray list = answer.getJSONArray("messages");
                        List<Uint64> ids = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject m = list.getJSONObject(i);
                            MessageNotifyCenterInfo info = messages.get(m.getLong("messageId"));
                            if (info == null) {
                                info = new MessageNotifyCenterInfo();
                                info.messageId = m.getLong("messageId");
                                info.messageStatus = MessageNotifyCenterInfo.MESSAGE_NOT_READ;
                                messages.put(info.messageId, info);
                            }
                            info.classifyId = m.getLong("classifyId");
                            info.templateId = m.optInt("templateId");
                            info.title = m.optString("title");
                            info.messageXml = m.optString("text");
                            info.messageTime = m.optLong("time");
                            ids.add(new Uint64(info.messageId));
                        }
                        CoreManager.notifyClients(IMessageNotifyCenterClient.class, "onCreateOrUpdateMessageNotifyCenterComplete", ids, null);
                        CoreManager.notifyClients(IMessageNotifyCenterClient.class, "showMessageCenterRedDot", unread(-1) > 0 ? 1 : 0);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "refresh of %d failed: %s", uid, reason);
                        CoreManager.notifyClients(IMessageNotifyCenterClient.class, "onCreateOrUpdateMessageNotifyCenterComplete",
                                null, new CoreError(CoreError.Domain.Network, -1, reason));
                    }
                });
    }

    /** Answers onQuerySingleMessageNotifyCenterStatusNum with the unread count of the group. */
    public void queryStatusNum(int classifyId) {
        CoreManager.notifyClients(IMessageNotifyCenterClient.class, "onQuerySingleMessageNotifyCenterStatusNum", unread(classifyId), null);
    }

    /** Marks every message of the group read. */
    public void clearUnreadCount(int classifyId) {
        for (MessageNotifyCenterInfo info : messages.values()) {
            if (info.classifyId == classifyId) {
                info.messageStatus = MessageNotifyCenterInfo.MESSAGE_READ;
            }
        }
        CoreManager.notifyClients(IMessageNotifyCenterClient.class, "showMessageCenterRedDot", unread(-1) > 0 ? 1 : 0);
    }

    /**
     * Answers onQueryMessageNotifyCenterByClassifyId(items, error, params) with count messages of the
     * group, newest first, from offset; params comes back so a caller knows its own answer.
     */
    public void createOrUpdateMessage(int classifyId, int offset, int count, String params) {
        List<MessageNotifyCenterInfo> group = new ArrayList<>();
        for (MessageNotifyCenterInfo info : messages.values()) {
            if (info.classifyId == classifyId) {
                group.add(info);
            }
        }
        Collections.sort(group, new Comparator<MessageNotifyCenterInfo>() {
            @Override
            public int compare(MessageNotifyCenterInfo a, MessageNotifyCenterInfo b) {
                return Long.compare(b.messageTime, a.messageTime);
            }
        });
        List<MessageNotifyItem> items = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < group.size() && items.size() < count; i++) {
            MessageNotifyItem item = new MessageNotifyItem();
            item.init(group.get(i));
            items.add(item);
        }
        CoreManager.notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterByClassifyId", items, null, params);
    }

    /** Unread messages of a group, of all groups for -1. */
    private int unread(long classifyId) {
        int n = 0;
        for (MessageNotifyCenterInfo info : messages.values()) {
            if ((classifyId < 0 || info.classifyId == classifyId) && info.messageStatus == MessageNotifyCenterInfo.MESSAGE_NOT_READ) {
                n++;
            }
        }
        return n;
    }
}
