package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pull-down of a home page: the hanger picture shown top right and the page a tap or an over-pull
 * opens, a special background and the over-pull label.
 */
public class DropdownConfigInfo implements Parcelable {
    public int showHanger;
    public String hangerImageUrl;
    public String jumpUrl;
    public String specialBgUrl;
    public int upstairsMode;
    public String overPullLabel;

    public DropdownConfigInfo() {
    }

    protected DropdownConfigInfo(Parcel in) {
        showHanger = in.readInt();
        hangerImageUrl = in.readString();
        jumpUrl = in.readString();
        specialBgUrl = in.readString();
        upstairsMode = in.readInt();
        overPullLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showHanger);
        dest.writeString(hangerImageUrl);
        dest.writeString(jumpUrl);
        dest.writeString(specialBgUrl);
        dest.writeInt(upstairsMode);
        dest.writeString(overPullLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DropdownConfigInfo> CREATOR = new Creator<DropdownConfigInfo>() {
        @Override
        public DropdownConfigInfo createFromParcel(Parcel in) {
            return new DropdownConfigInfo(in);
        }

        @Override
        public DropdownConfigInfo[] newArray(int size) {
            return new DropdownConfigInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DropdownConfigInfo{showHanger=" + showHanger + ", hangerImageUrl=" + hangerImageUrl
                + ", jumpUrl=" + jumpUrl + ", upstairsMode=" + upstairsMode + "}";
    }
}
