package com.garvato.core.live.livenav;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页直播的一个导航分类（一个tab），带它的子导航。
 */
public class LiveNavInfo implements Parcelable {
    public int serv;
    public String name;
    public String biz;
    /** 1 where the tab is the one selected by default. */
    public int selected;
    public List<SubNavInfo> navs = new ArrayList<>();

    public LiveNavInfo() {
    }

    protected LiveNavInfo(Parcel in) {
        serv = in.readInt();
        name = in.readString();
        biz = in.readString();
        selected = in.readInt();
        in.readTypedList(navs, SubNavInfo.CREATOR);
    }

    public String getBiz() {
        return biz;
    }

    public int getSelected() {
        return selected;
    }

    public List<SubNavInfo> getNavs() {
        return navs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serv);
        dest.writeString(name);
        dest.writeString(biz);
        dest.writeInt(selected);
        dest.writeTypedList(navs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveNavInfo> CREATOR = new Creator<LiveNavInfo>() {
        @Override
        public LiveNavInfo createFromParcel(Parcel in) {
            return new LiveNavInfo(in);
        }

        @Override
        public LiveNavInfo[] newArray(int size) {
            return new LiveNavInfo[size];
        }
    };
}
