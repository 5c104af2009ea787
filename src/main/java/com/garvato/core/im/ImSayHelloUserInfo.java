/*
 * Stores a user uid in im_say_hello_user_list and passes it between Android components as a
 * Parcel. The uid is the table's primary key, so each uid can appear in at most one row. The
 * parcel form is the single long written by writeToParcel and read back through CREATOR and the
 * private constructor, so any new field must be added to both sides in the same order.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_say_hello_user_list")
public class ImSayHelloUserInfo implements Parcelable, Serializable {

	public static final String SAY_HELLO_USER_UID = "say_hello_user_uid";
	
	@DatabaseField(columnName = SAY_HELLO_USER_UID, id = true)
	public long sayHelloUid;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ImSayHelloUserInfo{");
		sb.append("sayHelloUid=");
		sb.append(sayHelloUid);
		sb.append("}");
		return sb.toString();
	}

	public ImSayHelloUserInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Rebuilds the instance from the one long that writeToParcel writes.
	 */
	private ImSayHelloUserInfo(Parcel source) {
		this.sayHelloUid = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.sayHelloUid);
	}

	public static final Parcelable.Creator<ImSayHelloUserInfo> CREATOR = new Parcelable.Creator<ImSayHelloUserInfo>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public ImSayHelloUserInfo createFromParcel(Parcel source) {
			return new ImSayHelloUserInfo(source);
		}

		@Override
		public ImSayHelloUserInfo[] newArray(int size) {
			return new ImSayHelloUserInfo[size];
		}
	};
}
