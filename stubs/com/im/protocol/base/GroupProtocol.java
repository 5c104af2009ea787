// Stand-in for the IM SDK's group protocol records (com.im.protocol.base.GroupProtocol): a group (or one
// of its folders) as the IM server keeps it, and the records the SDK's group handler (ImGroupHandler)
// names in its callbacks, which the stand-in never sends.
package com.im.protocol.base;

import org.json.JSONObject;

public final class GroupProtocol {
    private GroupProtocol() {
    }

    public static class GroupSummary {
        public long groupId;
        public long folderId;
        public String name;
        public String desc;
        public long ownerUid;
        public int authMode;
        public boolean member;

        public static GroupSummary from(JSONObject jo) {
            GroupSummary g = new GroupSummary();
            g.groupId = jo.optLong("gid");
            g.folderId = jo.optLong("fid");
            g.name = jo.optString("name");
            g.desc = jo.optString("desc");
            g.ownerUid = jo.optLong("owner");
            g.authMode = jo.optInt("authMode");
            g.member = jo.optBoolean("member");
            return g;
        }
    }

    public static class GroupProperty {
    }

    public static class GroupSimpleProperty {
    }

    public static class FolderProperty {
    }

    public static class FolderSimpleProperty {
    }

    public static class FolderEntry {
    }

    public static class NewFolderInfo {
    }

    public static class GroupMemberInfo {
    }

    public static class ChannelImportInfo {
    }

    public static class ChannelBindInfo {
    }

    public static class RoleInfo {
    }

    public static class RoleMember {
    }
}
