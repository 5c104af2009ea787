/*
 * ORMLite row assigning a user to a friend group; userId is the primary key, so each user has at
 * most one group row.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Im_FriendGroupUser")
public class FriendGroupUser implements Serializable {
    public static final String GROUP_ID_FIELD = "groupId";

    @DatabaseField(id = true)
    public long userId;

    @DatabaseField(columnName = GROUP_ID_FIELD)
    public int groupId;
}
