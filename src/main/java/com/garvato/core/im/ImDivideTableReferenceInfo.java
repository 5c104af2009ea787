/*
 * ORMLite row in table im_say_hello_user_list mapping a user uid, the primary key, to a table name
 * held in column divide_table_table_name, plus four spare string columns; the getters and setters
 * only read and write the two main fields.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_say_hello_user_list")
public class ImDivideTableReferenceInfo implements Serializable {
    public static final String USER_UID = "divide_table_user_uid";
    public static final String DIVIDE_TABLE_UID = "divide_table_table_name";

    /**
     * No-argument constructor that ORMLite uses to create instances before filling columns.
     */
    public ImDivideTableReferenceInfo() {
    }

    @DatabaseField(columnName = USER_UID, id = true)
    public long uid;
    @DatabaseField(columnName = DIVIDE_TABLE_UID)
    public  String divide_table_name;
    @DatabaseField
    public String reverse1;
    @DatabaseField
    public String reverse2;
    @DatabaseField
    public String reverse3;
    @DatabaseField
    public String reverse4;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDivide_table_name() {
        return divide_table_name;
    }

    public void setDivide_table_name(String divide_table_name) {
        this.divide_table_name = divide_table_name;
    }


    @Override
    public String toString() {
        // Concatenates uid and table name with no separator, so uid 12 and name "t3" print as
        // "uid,divide_table_name == 12t3".
        return "ImDivideTableReferenceInfo{" +
                "uid,divide_table_name == " +
                uid+divide_table_name+
                "}";
    }
}
