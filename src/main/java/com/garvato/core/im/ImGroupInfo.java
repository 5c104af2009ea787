/*
 * Describes one IM group or group folder as an ORMLite row in im_group_list keyed by folderId, and
 * moves it between Android components as a Parcel. writeToParcel and the private Parcel
 * constructor must write and read the same fields in the same order. Enum fields travel as their
 * ordinal, with -1 standing for null. The nested GroupTopicMode and GroupMsgRcvMode enums convert
 * between integer codes and constants, and msgRcvMode is stored under the column name
 * FIELD_MSG_RCV_MODE so that query code can refer to it.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_group_list")
public class ImGroupInfo extends ImBaseInfo implements Parcelable, Serializable {

	
	/**
	 * Column name for msgRcvMode, used by the field's annotation as well, so schema and queries
	 * share one string.
	 */
	public static final String FIELD_MSG_RCV_MODE = "msgRcvMode";

	public ImGroupInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on only one side shifts every later read. An enum int of -1 restores null and any
	 * other value indexes values(), so reordering enum constants changes what a parcel decodes to.
	 */
	private ImGroupInfo(Parcel source) {
		this.groupId = source.readLong();
		this.folderId = source.readLong();
		this.aliasId = source.readLong();
		this.groupName = source.readString();
		this.folderName = source.readString();
		this.logoIndex = source.readInt();
		this.logoUrl = source.readString();
		this.allowAdHocChat = source.readByte() != 0;
		int typeOrdinal = source.readInt();
		this.authMode = typeOrdinal == -1 ? null : GroupAuthMode.values()[typeOrdinal];
		typeOrdinal = source.readInt();
		this.topicMod = typeOrdinal == -1 ? null : GroupTopicMode.values()[typeOrdinal];
		typeOrdinal = source.readInt();
		this.msgRcvMode = typeOrdinal == -1 ? null : GroupMsgRcvMode.values()[typeOrdinal];
		this.category = source.readInt();
		this.subCategory = source.readInt();
		this.createTime = source.readInt();
		this.groupBulletin = source.readString();
		this.groupDesc = source.readString();
		this.isPrivate = source.readByte() != 0;
		this.isBanMe = source.readByte() != 0;
		this.reserve1 = source.readString();
		this.reserve2 = source.readString();
		this.reserve3 = source.readString();
	}
	
	/**
	 * True only when folderId is set and differs from groupId: groupId 100 with folderId 0 or 100
	 * gives false, while folderId 205 gives true.
	 */
	public boolean isFolder() {
		return folderId != 0L && folderId != groupId;
	}
	
	@Override
	public String toString() {
		return "ImGroupInfo{" +"groupId=" + groupId +", folderId=" + folderId +", groupName='" + groupName + "'"+
		 ", folderName='" + folderName + "'" +", logoIndex=" + logoIndex +", logoUrl='" + logoUrl + "'"+ ", msgRcvMode=" + msgRcvMode + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(groupId);
		dest.writeLong(folderId);
		dest.writeLong(aliasId);
		dest.writeString(groupName);
		dest.writeString(folderName);
		dest.writeInt(logoIndex);
		dest.writeString(logoUrl);
		dest.writeByte(allowAdHocChat ? (byte) 1 : (byte) 0);
		// Ordinals, not the getMode codes, go into the parcel, and null becomes -1 so the reader
		// can tell it apart from ordinal 0.
		dest.writeInt(authMode == null ? -1 : authMode.ordinal());
		dest.writeInt(topicMod == null ? -1 : topicMod.ordinal());
		dest.writeInt(msgRcvMode == null ? -1 : msgRcvMode.ordinal());
		dest.writeInt(category);
		dest.writeInt(subCategory);
		dest.writeInt(createTime);
		dest.writeString(groupBulletin);
		dest.writeString(groupDesc);
		dest.writeByte(isPrivate ? (byte) 1 : (byte) 0);
		dest.writeByte(isBanMe ? (byte) 1 : (byte) 0);
		dest.writeString(reserve1);
		dest.writeString(reserve2);
		dest.writeString(reserve3);
	}

	/**
	 * Used by Android to rebuild instances through the private Parcel constructor and to allocate
	 * typed arrays.
	 */
	public static final Parcelable.Creator<ImGroupInfo> CREATOR = new Parcelable.Creator<ImGroupInfo>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public ImGroupInfo createFromParcel(Parcel source) {
			return new ImGroupInfo(source);
		}

		@Override
		public ImGroupInfo[] newArray(int size) {
			return new ImGroupInfo[size];
		}
	};

	public static enum GroupTopicMode {
		Admin_adding, No_auth, Unknown_mode;

		GroupTopicMode() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Maps a code to a constant: 0 to No_auth, 1 to Admin_adding, anything else to
		 * Unknown_mode. These codes differ from the ordinals (Admin_adding has ordinal 0), so they
		 * must not be mixed with the values in the parcel.
		 */
		public static GroupTopicMode getMode(int value) {
			switch (value) {
			case 0:
				return GroupTopicMode.No_auth;
			case 1:
				return GroupTopicMode.Admin_adding;
			}
			return Unknown_mode;
		}
	}
	
	public enum GroupMsgRcvMode {
		Msg_Rcv_Beat,
		Msg_Rcv_Default,
		Msg_Rcv_Invalid,
		Msg_Rcv_Pop,
		Msg_Rcv_Sum,
		Msg_Rcv_Forbidden;

		GroupMsgRcvMode() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Codes are Pop 0, Beat 1, Sum 2 and Invalid 255; Default and Forbidden reach the last
		 * return and also give 1, which getMode maps back to Msg_Rcv_Beat.
		 */
		public int getValue() {
			if (this == Msg_Rcv_Beat)
				return 1;
			if (this == Msg_Rcv_Sum)
				return 2;
			if (this == Msg_Rcv_Invalid)
				return 255;
			if (this == Msg_Rcv_Pop)
				return 0;
			return 1;

		}

		/**
		 * Any code other than 0, 1, 2 or 255 yields Msg_Rcv_Default, so this lookup never returns
		 * null.
		 */
		public static GroupMsgRcvMode getMode(int type) {
			switch (type) {
			case 0:
				return Msg_Rcv_Pop;
			case 1:
				return Msg_Rcv_Beat;
			case 2:
				return Msg_Rcv_Sum;
			case 255:
				return Msg_Rcv_Invalid;
				default:
					return Msg_Rcv_Default;
			}
		}
	}


	@DatabaseField
	public long groupId;

	/**
	 * Primary key of the table, so two groups with the same folderId cannot be kept as separate
	 * rows.
	 */
	@DatabaseField(id = true)
	public long folderId;

	@DatabaseField
	public long aliasId;

	@DatabaseField
	public String groupName;

	@DatabaseField
	public String folderName;

	@DatabaseField
	public boolean allowAdHocChat = true;
	
	@DatabaseField
	public int logoIndex;

	@DatabaseField
	public String logoUrl;

	@DatabaseField
	public GroupAuthMode authMode;

	@DatabaseField
	public GroupTopicMode topicMod;

	@DatabaseField(columnName = FIELD_MSG_RCV_MODE)
	public GroupMsgRcvMode msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;

	@DatabaseField
	public int category;

	@DatabaseField
	public int subCategory;

	@DatabaseField
	public int createTime;

	@DatabaseField
	public String groupBulletin;

	@DatabaseField
	public String groupDesc;

	@DatabaseField
	public boolean isPrivate;
	
	@DatabaseField
	public boolean isBanMe = false;

	@DatabaseField
	public String reserve1;

	@DatabaseField
	public String reserve2;

	@DatabaseField
	public String reserve3;
	

}
