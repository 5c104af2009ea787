/*
 * Keeps one entry of the user's message list as an ORMLite row in its own table and also passes it
 * around as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order. Both enums travel as ordinals, and null is written as MessageType.None or
 * Status.UNREAD. After all raw values are read, resolveMsgType and resolveStatue turn the ordinals
 * back into constants. getSenderName shows a fixed label for system messages, while toString
 * prints the stored senderName.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "im_mineMessage_list") public class MyMessageInfo extends MessageInfo
    implements Parcelable {
  public static final long SYSMSG_ID_VALUE = 1;
  public static final long PRIVATE_MSG_VALUE = 2;
  /**
   * Same string as the columnName on unReadCount, so queries can name that column through this
   * constant.
   */
  public static final String UNREADCOUNT_FIELD_NAME = "unReadCount";
  /**
   * Matches the status column only because that field's annotation sets no columnName, so ORMLite
   * uses the field name.
   */
  public static final String MSGSTATUS_FIELD_NAME = "status";

  /**
   * A default of 0 is set both for the column and for newly built objects, so a missing value
   * reads as no unread messages.
   */
  @DatabaseField(columnName = UNREADCOUNT_FIELD_NAME, defaultValue = "0") public int unReadCount =
      0;
  @DatabaseField public String msgOwnerName;
  @DatabaseField public String reserve1;
  @DatabaseField public String reserve2;
  @DatabaseField public String reserve3;
  /**
   * ENUM_STRING stores the constant's name, so renaming a constant breaks existing rows.
   * Reordering constants leaves rows intact but changes the parcel ordinals.
   */
  @DatabaseField(dataType = DataType.ENUM_STRING) public Status status;

  public MyMessageInfo() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public String getSenderName(){
    // For SysMsg, the stored senderName is ignored and the fixed label is always returned.
    return MessageType.SysMsg == msgType ? "系统消息" : senderName;
  }

  public enum Status {
    UNREAD, READED, SENDED, UNSEND;

    Status() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }

  /**
   * The reads mirror writeToParcel field for field. Enum ordinals are kept as raw ints and
   * resolved only after the last string is read.
   */
  public MyMessageInfo(Parcel in) {
    id = in.readLong();
    senderName = in.readString();
    senderPhotoUrl = in.readString();
    senderUid = in.readLong();
    senderGid = in.readLong();
    senderFid = in.readLong();
    sendTime = in.readLong();
    msgText = in.readString();
    int msgTypeValue = in.readInt();
    unReadCount = in.readInt();
    msgOwnerName = in.readString();
    int statusValue = in.readInt();
    reserve1 = in.readString();
    reserve2 = in.readString();
    reserve3 = in.readString();

    resolveMsgType(msgTypeValue);
    // A parceled null status comes back as UNREAD, because the writer substitutes UNREAD's
    // ordinal.
    resolveStatue(statusValue);
  }

  /**
   * Maps an ordinal back to a Status constant. If the value matches no constant, status keeps its
   * current value, which is null on a fresh object.
   */
  private void resolveStatue(int value) {
    if (value == Status.READED.ordinal()) {
      status = Status.READED;
    } else if (value == Status.SENDED.ordinal()) {
      status = Status.SENDED;
    } else if (value == Status.UNREAD.ordinal()) {
      status = Status.UNREAD;
    } else if (value == Status.UNSEND.ordinal()) {
      status = Status.UNSEND;
    }
  }

  /**
   * Any other ordinal within MessageType maps to its constant; an ordinal outside it falls back to
   * None.
   */
  private void resolveMsgType(int value) {
    if (value == MessageType.AddFriend.ordinal()) {
      msgType = MessageType.AddFriend;
    } else if (value == MessageType.AddGroup.ordinal()) {
      msgType = MessageType.AddGroup;
    } else if (value == MessageType.AddReceiveGroup.ordinal()) {
      msgType = MessageType.AddReceiveGroup;
    } else if (value == MessageType.FriendMsg.ordinal()) {
      msgType = MessageType.FriendMsg;
    } else if (value == MessageType.GroupMsg.ordinal()) {
      msgType = MessageType.GroupMsg;
    } else if (value == MessageType.SysMsg.ordinal()) {
      msgType = MessageType.SysMsg;
    } else if (value == MessageType.YYNotice.ordinal()) {
      msgType = MessageType.YYNotice;
    } else if (value == MessageType.Stranger.ordinal()) {
      msgType = MessageType.Stranger;
    } else if (value == MessageType.SayHello.ordinal()) {
      msgType = MessageType.SayHello;
    } else if (value >= 0 && value < MessageType.values().length) {
      msgType = MessageType.values()[value];
    } else {
      msgType = MessageType.None;
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(senderName);
    dest.writeString(senderPhotoUrl);
    dest.writeLong(senderUid);
    dest.writeLong(senderGid);
    dest.writeLong(senderFid);
    dest.writeLong(sendTime);
    dest.writeString(msgText);
    // A null msgType is written as None's ordinal, so the reader gets None rather than null.
    dest.writeInt(msgType == null ? MessageType.None.ordinal() : msgType.ordinal());
    dest.writeInt(unReadCount);
    dest.writeString(msgOwnerName);
    // A null status is sent as UNREAD.
    dest.writeInt(status == null ? Status.UNREAD.ordinal() : status.ordinal());
    dest.writeString(reserve1);
    dest.writeString(reserve2);
    dest.writeString(reserve3);
  }

  public static final Creator<MyMessageInfo> CREATOR = new Creator<MyMessageInfo>() {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override public MyMessageInfo createFromParcel(Parcel in) {
      // Rebuilds the object through the Parcel constructor, so its read order applies here too.
      return new MyMessageInfo(in);
    }

    @Override public MyMessageInfo[] newArray(int size) {
      return new MyMessageInfo[size];
    }
  };

  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only id, senderUid and the raw senderName are printed. A SysMsg entry therefore shows its
    // stored name, not the label from getSenderName.
    builder.append("id=").append(id);
    builder.append(",senderUid=").append(senderUid);
    builder.append(",senderName=").append(senderName);
    return builder.toString();
  }
}
