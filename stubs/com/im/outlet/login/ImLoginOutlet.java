// Stand-in for the IM SDK's login outlet (com.im.outlet.login.ImLoginOutlet): links the signed-in user to
// the IM server, then keeps pulling the messages sent to them (the SDK's new-message pushes).
// Answers: 30001 onIMLoginStatusChanged(int: 1 logged in, 0 failed), 30002 onIMOnlineStatusChanged(byte),
// 30004 onIMLogout(), 41009 onPullImChatMsgRes(fromUid, imid, Map<imid, ImChatMsgInfo>), 41006
// onRecvGChatMsg(ImChatMsgInfo) for a message to one of the user's groups.
package com.im.outlet.login;

import com.im.outlet.ImOutletHandlerBinder;
import com.im.protocol.base.ImChatProtocol;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImLoginOutlet {
    public static final int STATUS_LOGINED = 1;
    public static final int STATUS_FAILED = 0;
    private static ScheduledFuture<?> pulling;
    private static long lastImid;

    private ImLoginOutlet() {
    }

    public static synchronized void login(String server, long uid, String account) {
        logout(false);
        ImOutletHandlerBinder.link(server, uid);
        ImOutletHandlerBinder.request("/im/login", answer -> {
            boolean ok = answer.optInt("code", -1) == 0;
            ImOutletHandlerBinder.emit(30001, ok ? STATUS_LOGINED : STATUS_FAILED);
            if (ok) {
                startPulling();
            }
        }, "account", account);
    }

    private static synchronized void startPulling() {
        lastImid = 0;
        pulling = ImOutletHandlerBinder.LINK.scheduleWithFixedDelay(ImLoginOutlet::pull, 0, 300, TimeUnit.MILLISECONDS);
    }

    private static void pull() {
        try {
            JSONArray messages = ImOutletHandlerBinder.call("/im/pull", "after", lastImid).getJSONArray("messages");
            Map<Long, Map<Long, ImChatProtocol.ImChatMsgInfo>> bySender = new LinkedHashMap<>();
            for (int i = 0; i < messages.length(); i++) {
                ImChatProtocol.ImChatMsgInfo m = ImChatProtocol.ImChatMsgInfo.from(messages.getJSONObject(i));
                lastImid = Math.max(lastImid, m.imid);
                if (m.groupId != 0) {
                    ImOutletHandlerBinder.emit(41006, m);
                    continue;
                }
                Map<Long, ImChatProtocol.ImChatMsgInfo> of = bySender.get(m.fromUid);
                if (of == null) {
                    bySender.put(m.fromUid, of = new LinkedHashMap<>());
                }
                of.put(m.imid, m);
            }
            for (Map.Entry<Long, Map<Long, ImChatProtocol.ImChatMsgInfo>> e : bySender.entrySet()) {
                ImOutletHandlerBinder.emit(41009, e.getKey(), lastImid, e.getValue());
            }
        } catch (Exception e) {
            System.err.println("[im-sdk] pull failed: " + e);
        }
    }

    /** Online (1) or invisible (0) to the buddies. */
    public static void changeOnlineStatus(final byte status) {
        ImOutletHandlerBinder.request("/im/status", answer -> ImOutletHandlerBinder.emit(30002, status), "online", status);
    }

    public static synchronized void logout() {
        logout(true);
    }

    private static void logout(boolean notify) {
        if (pulling != null) {
            pulling.cancel(false);
            pulling = null;
            ImOutletHandlerBinder.request("/im/logout", answer -> {
            });
            if (notify) {
                ImOutletHandlerBinder.emit(30004);
            }
        }
    }
}
