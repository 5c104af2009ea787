package com.garvato.core.live.livenav;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航分类下的一个子导航。
 */
public class SubNavInfo implements Parcelable {
    public int serv;
    public String name;
    public String biz;
    /** 1 where the sub-nav is the one selected by default. */
    public int selected;
    public int index;

    public SubNavInfo() {
    }

    public SubNavInfo(int serv, String name, String biz, int selected, int index) {
        this.serv = serv;
        this.name = name;
        this.biz = biz;
        this.selected = selected;
        this.index = index;
    }

    protected SubNavInfo(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serv);
        dest.writeString(name);
        dest.writeString(biz);
        dest.writeInt(selected);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubNavInfo> CREATOR = new Creator<SubNavInfo>() {
        @Override
        public SubNavInfo createFromParcel(Parcel in) {
            return new SubNavInfo(in);
        }

        @Override
        public SubNavInfo[] newArray(int size) {
            return new SubNavInfo[size];
        }
    };
}
