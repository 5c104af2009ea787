// Stand-in for the IM SDK's chat protocol records (com.im.protocol.base.ImChatProtocol): one message as
// the IM server keeps it (a group's message too), and the records the SDK's chat handlers (ImChatHandler,
// GChatHandler) name in their callbacks, which the stand-in never sends.
package com.im.protocol.base;

import org.json.JSONObject;

public final class ImChatProtocol {
    private ImChatProtocol() {
    }

    public static class ImChatMsgInfo {
        public long fromUid;
        public long toUid;
        /** the server's sequence of the message */
        public long imid;
        /** the sender's local sequence */
        public long seqId;
        /** seconds */
        public long timestamp;
        public String text;
        public String nick;
        /** a group's message: the group and folder (0 for a one-to-one message) */
        public long groupId;
        public long folderId;
        /** a one-to-one message from someone not on the receiver's buddy list (a greeting) */
        public boolean stranger;

        public static ImChatMsgInfo from(JSONObject jo) {
            ImChatMsgInfo m = new ImChatMsgInfo();
            m.fromUid = jo.optLong("from");
            m.toUid = jo.optLong("to");
            m.imid = jo.optLong("imid");
            m.seqId = jo.optLong("seq");
            m.timestamp = jo.optLong("time");
            m.text = jo.optString("text");
            m.nick = jo.optString("nick");
            m.groupId = jo.optLong("gid");
            m.folderId = jo.optLong("fid");
            m.stranger = jo.optBoolean("stranger");
            return m;
        }
    }

    public static class ImChatMsgInfoV2 {
    }

    public static class ImHistoryMsgInfo {
    }

    public static class GroupReadInfo {
    }

    public static class GroupReadCount {
    }

    public static class GroupMutalLoginInfo {
    }
}
