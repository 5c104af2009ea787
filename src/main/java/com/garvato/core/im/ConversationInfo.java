/*
 * ORMLite entity for table Im_ConversationInfo: one conversation with a user or group peer, with
 * its unread count, draft and a snapshot of the latest message. Because id uses useGetSet, ORMLite
 * reads the key through getId, which derives it from type and peerId when it is unset.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Im_ConversationInfo")
public class ConversationInfo implements Serializable {
    public static final String PEER_ID_FIELD = "peerId";
    public static final String TYPE_FIELD = "type";
    public static final String UNREAD_COUNT_FIELD = "unreadCount";

    @DatabaseField(columnName = TYPE_FIELD)
    public Type type;

    @DatabaseField(columnName = PEER_ID_FIELD)
    public long peerId;

    @DatabaseField
    public String name;

    @DatabaseField(id = true, useGetSet = true)
    public String id;

    @DatabaseField(columnName = UNREAD_COUNT_FIELD)
    public int unreadCount;

    @DatabaseField
    public boolean hidden;

    @DatabaseField
    public long lastReadSeq;

    @DatabaseField
    public String draftMessage;

    @DatabaseField
    public ImMessageStatus latestMessageStatus;

    @DatabaseField
    public String latestMessage;

    @DatabaseField
    public long latestSenderId;

    @DatabaseField
    public long latestMsgSeq;

    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;

    @DatabaseField
    public String reserve3;

    public String getId() {
        // Builds the key once, e.g. Group and 42 give "Group 42", so a user and a group sharing a
        // peerId stay distinct; later changes to type or peerId do not update it.
        if (id == null) {
            id = type + " " + peerId;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public enum Type {
        User, Group;
    }
}
