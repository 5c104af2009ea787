package com.yy.mobile.ui.shenqu.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the "@ someone" picker and a picked person: the user's uid, name and face, or a header row
 * with a title. Two items are equal when their uids are.
 */
public class FollowerItem implements Parcelable {
    public long uid;
    public String nickName;
    public String logoUrl;
    public int logoIndex;
    public int type;
    public String title;
    public boolean isCheck;

    public FollowerItem() {
    }

    protected FollowerItem(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        logoUrl = in.readString();
        logoIndex = in.readInt();
        type = in.readInt();
        title = in.readString();
        isCheck = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeString(logoUrl);
        dest.writeInt(logoIndex);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(isCheck ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FollowerItem && ((FollowerItem) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }

    public static final Creator<FollowerItem> CREATOR = new Creator<FollowerItem>() {
        public FollowerItem createFromParcel(Parcel in) {
            return new FollowerItem(in);
        }

        public FollowerItem[] newArray(int size) {
            return new FollowerItem[size];
        }
    };
}
