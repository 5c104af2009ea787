/*
 * Maps one message-center message onto the message_notify_center_list table through ORMLite, and
 * lets it pass between Android components as a Parcelable. The FIELD constants give the column
 * names used by the annotations, so queries can name columns without repeating string literals.
 * Read, server-delete and native-delete states are stored as int flags using the 0/1 constants.
 * writeToParcel and the private Parcel constructor must stay in step field by field.
 */
package com.garvato.core.messagenotifycenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "message_notify_center_list")
public class MessageNotifyCenterInfo implements Parcelable, Serializable {
    /**
     * These are the stored column names, so renaming one changes the schema and existing tables
     * would no longer match these fields.
     */
    public static final String FIELD__MESSAGE_ID = "messageId";
    public static final String FIELD__CLASSIFY_ID = "classifyId";
    public static final String FIELD__TEMPLET_ID = "templetId";
    public static final String FIELD__MESSAGE_STATUS = "messageStatus";
    public static final String FIELD__MESSAGE_TIME = "messageTime";
    public static final String FIELD__MESSAGE_XML = "xml_message";
    public static final String FIELD__MESSAGE_SERVER_DELETE_STATUS = "messageSeverDeleteStatus";
    public static final String FIELD__MESSAGE_NATIVE_DELETE_STATUS = "messageNativeDeleteStatus";
    /**
     * 指定消息是否被合并
     */
    public static final String FIELD_ISMERGER = "ismerger";

    /**
     * 指定消息中被合并的文字
     */
    public static final String FIELD_MERGERTEXT = "mergerText";

    /*预留字段...*/
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_RESERVE1 = "reserve1";
    public static final String FIELD_RESERVE2 = "reserve2";
    public static final String FIELD_RESERVE3 = "reserve3";
    public static final String FIELD_RESERVE4 = "reserve4";
    public static final String FIELD_RESERVE5 = "reserve5";
    public static final String FIELD_RESERVE6 = "reserve6";

    public static final long MESSAGE_SERVER_DELETE_NUM = 50;

    /**
     * Flag values for messageStatus, messageSeverDeleteStatus and messageNativeDeleteStatus: 1
     * means read or deleted, and 0 means unread or kept.
     */
    public static final int MESSAGE_READ = 1;
    public static final int MESSAGE_NOT_READ = 0;
    public static final int MESSAGE_SERVER_DELETED = 1;
    public static final int MESSAGE_SERVER_NOT_DELETE = 0;
    public static final int MESSAGE_NATIVE_DELETED = 1;
    public static final int MESSAGE_NATIVE_NOT_DELETE = 0;
    //消息Id
    @DatabaseField(columnName = FIELD__MESSAGE_ID,id = true)
    public long messageId;
    //分组Id
    @DatabaseField(columnName = FIELD__CLASSIFY_ID,index = true)
    public long classifyId;
    //指定模板
    @DatabaseField(columnName = FIELD__TEMPLET_ID,index = true)
    public int templateId;
    //消息状态 (是否已读)
    @DatabaseField(columnName = FIELD__MESSAGE_STATUS,index = true)
    public int messageStatus;
    //消息的时间戳
    @DatabaseField(columnName = FIELD__MESSAGE_TIME,index = true)
    public long messageTime;
    //xml 字符串
    @DatabaseField(columnName = FIELD__MESSAGE_XML)
    public String messageXml;
    //服务器删除状态
    @DatabaseField(columnName = FIELD__MESSAGE_SERVER_DELETE_STATUS,index = true)
    public int messageSeverDeleteStatus;
    //客户端删除状态
    @DatabaseField(columnName = FIELD__MESSAGE_NATIVE_DELETE_STATUS,index = true)
    public int messageNativeDeleteStatus;

    /**
     * The merge flag is stored as an int column, not a boolean, and it is carried through the
     * Parcel code like every other field.
     */
    @DatabaseField(columnName = FIELD_ISMERGER)
    public int ismerger;
    @DatabaseField(columnName = FIELD_MERGERTEXT)
    public String mergertext;
    //预留字段
    @DatabaseField(columnName = FIELD_TITLE)
    public String title;
    /**
     * The reserve columns already exist in the table and in the Parcel layout, so filling one
     * needs no schema change.
     */
    @DatabaseField(columnName = FIELD_RESERVE1)
    public String reserve1;
    @DatabaseField(columnName = FIELD_RESERVE2)
    public String reserve2;
    @DatabaseField(columnName = FIELD_RESERVE3)
    public String reserve3;
    @DatabaseField(columnName = FIELD_RESERVE4)
    public String reserve4;
    @DatabaseField(columnName = FIELD_RESERVE5)
    public String reserve5;
    @DatabaseField(columnName = FIELD_RESERVE6)
    public String reserve6;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 17 fields in a fixed order: longs and ints for ids, flags and time, and strings for
     * the text columns. The private constructor reads them back in the same order. Adding or
     * moving a field here without doing the same there shifts every later value, for example an
     * int read where a string was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeLong(classifyId);
        dest.writeInt(templateId);
        dest.writeInt(messageStatus);
        dest.writeLong(messageTime);
        dest.writeString(messageXml);
        dest.writeInt(messageSeverDeleteStatus);
        dest.writeInt(messageNativeDeleteStatus);
        dest.writeInt(ismerger);
        dest.writeString(mergertext);
        dest.writeString(title);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(reserve4);
        dest.writeString(reserve5);
        dest.writeString(reserve6);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel; the
     * print inside its initializer is guarded by a false condition and never runs.
     */
    public static final Creator<MessageNotifyCenterInfo> CREATOR = new Creator<MessageNotifyCenterInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public MessageNotifyCenterInfo createFromParcel(Parcel source) {
            return new MessageNotifyCenterInfo(source);
        }

        @Override
        public MessageNotifyCenterInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new MessageNotifyCenterInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a string written as null comes
     * back as null.
     */
    private MessageNotifyCenterInfo (Parcel source) {
        messageId = source.readLong();
        classifyId = source.readLong();
        templateId = source.readInt();
        messageStatus = source.readInt();
        messageTime = source.readLong();
        messageXml = source.readString();
        messageSeverDeleteStatus = source.readInt();
        messageNativeDeleteStatus = source.readInt();
        ismerger = source.readInt();
        mergertext = source.readString();
        title = source.readString();
        reserve1 = source.readString();
        reserve2 = source.readString();
        reserve3 = source.readString();
        reserve4 = source.readString();
        reserve5 = source.readString();
        reserve6 = source.readString();
    }

    /**
     * Public no-argument constructor that ORMLite uses to create an object before filling it from
     * a row. Until then all fields keep Java defaults, so the flags start at 0 (unread, not
     * deleted).
     */
    public MessageNotifyCenterInfo () {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Lists every column for logging; the server delete status appears under the label
        // messageDeleteStatus.
        return "MessageNotifyCenterInfo{" +
                " messageid = "+ messageId +
                " classifyId = "+classifyId +
                " templetId = "+templateId +
                " messageStatus = "+messageStatus+
                " messageTime = "+ messageTime +
                " messageXml ="+ messageXml+
                " messageDeleteStatus ="+ messageSeverDeleteStatus+
                " messageNativeDeleteStatus ="+ messageNativeDeleteStatus+
                " ismerger = "+ismerger+
                " mergertext ="+mergertext+
                " title = "+title +
                " reserve1 = "+ reserve1+
                " reserve2 ="+reserve2+
                " reserve3 = "+reserve3+
                " reserve4 = "+reserve4+
                " reserve5 = "+reserve5+
                " reserve6 = "+reserve6+
                "}";
    }
}
