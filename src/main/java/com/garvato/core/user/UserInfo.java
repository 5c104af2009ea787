package com.garvato.core.user;

import java.io.Serializable;

/**
 * A user's profile as the user core answers it. iconIndex 0 means the portrait is one of the uploaded
 * icon urls; other values name a built-in face.
 */
public class UserInfo implements Serializable {
    public enum Gender {
        Female,
        Male
    }

    /** Kept by ordinal and by name in stored rows: append only. */
    public enum OnlineState {
        Online,
        Invisible,
        Offline,
        Busy,
        Leave
    }

    public long userId;
    public long yyId;
    public String nickName;
    public String reserve1;
    public Gender gender = Gender.Male;
    public int birthday;
    public int area;
    public int province;
    public int city;
    public String signature;
    public String description;
    public int iconIndex;
    public String iconUrl;
    public String iconUrl_100_100;
    public String iconUrl_144_144;
    public String iconUrl_640_640;
    public int credits;
    public int roomId;
    public long roomIdLong;
    public int userType;
    public int comboLevel;

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", yyId=" + yyId + ", nickName=" + nickName + ", gender=" + gender
                + ", iconIndex=" + iconIndex + ", iconUrl=" + iconUrl + "}";
    }
}
