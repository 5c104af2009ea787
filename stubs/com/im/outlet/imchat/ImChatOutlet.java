// Stand-in for the IM SDK's one-to-one chat outlet (com.im.outlet.imchat.ImChatOutlet): sends a text
// message through the IM server. Answer: 41007 onSendChatMsgRes(long uid, long imid, byte reason,
// int chatType, String extraInfo, long seqId, long timestampSec) (reason 0: sent).
package com.im.outlet.imchat;

import com.im.outlet.ImOutletHandlerBinder;

public final class ImChatOutlet {
    private ImChatOutlet() {
    }

    public static void sendChatMsg(final long toUid, final long seqId, String text, String nick) {
        ImOutletHandlerBinder.request("/im/send", answer -> ImOutletHandlerBinder.emit(41007, toUid, answer.optLong("imid"),
                (byte) answer.optInt("code"), 0, "", seqId, answer.optLong("time")),
                "peer", toUid, "seq", seqId, "text", text, "nick", nick == null ? "" : nick);
    }
}
