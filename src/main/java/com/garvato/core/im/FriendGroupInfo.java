/*
 * ORMLite row in Im_FriendGroupInfo for one friend group, keyed by int groupId, holding its name,
 * friend count and two spare string columns.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Im_FriendGroupInfo")
public class FriendGroupInfo implements Serializable {
    @DatabaseField(id = true)
    public int groupId;

    @DatabaseField
    public String groupName;

    @DatabaseField
    public int friendCount;

    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;
}
