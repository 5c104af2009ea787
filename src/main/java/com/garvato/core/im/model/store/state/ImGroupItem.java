package com.garvato.core.im.model.store.state;

import com.garvato.core.im.ImGroupInfo;

/** A row of the group list: a group, or a folder of a group. */
public class ImGroupItem {

    private final ImGroupInfo info;

    public ImGroupItem(ImGroupInfo info) {
        this.info = info;
    }

    public long getGroupId() {
        return info.groupId;
    }

    public long getFolderId() {
        return info.folderId;
    }

    /** The folder's name for a folder, else the group's. */
    public String getName() {
        return info.folderId != 0 && info.folderName != null ? info.folderName : info.groupName;
    }

    public ImGroupInfo getInfo() {
        return info;
    }
}
