/*
 * Friend record that is both an ORMLite row in im_friend_list, keyed by id, and an Android
 * Parcelable, extending ImBaseInfo. The FIELD_ constants supply the column names used in the
 * annotations. writeToParcel and the private Parcel constructor form one format that carries no
 * field names, so each value must be written and read in the same order and type; CREATOR connects
 * the framework to that constructor.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.user.UserInfo;

import java.io.Serializable;

@DatabaseTable(tableName = "im_friend_list")
public class ImFriendInfo extends ImBaseInfo implements Parcelable, Serializable {
    public static final String FIELD_ID = "id";
    public static final String FIELD_IM_ID = "imId";
    public static final String FIELD_NICK_NAME = "nickName";
    public static final String FIELD_HEAD_PHOTO_URL = "headPhotoUrl";
    public static final String FIELD_HEAD_PHOTO_INDEX = "headPhotoIndex";
    public static final String FIELD_SEX = "sex";
    public static final String FIELD_SIGN = "sign";
    public static final String FIELD_ONLINE_STATUS = "onlineStatus";
    public static final String FIELD_AREA = "area";
    public static final String FIELD_BIRTHDAY = "birthday";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_HEAD_PHOTO_BASIC = "headPhotoUrl_basic";
    public static final String FIELD_HEAD_PHOTO_100 = "headPhotoUrl_100_100";
    public static final String FIELD_HEAD_PHOTO_144 = "headPhotoUrl_144_144";
    public static final String FIELD_HEAD_PHOTO_640 = "headPhotoUrl_640_640";
    public static final String FIELD_INTRO = "intro";
    /**
     * The jiFen field is stored under column mPoint, so queries must use this constant rather than
     * the field name.
     */
    public static final String FIELD_JI_FEN = "mPoint";
    public static final String FIELD_PROVINCE = "province";
    public static final String FIELD_RESUME = "resume";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_FOLDER_ID = "folderId";
    public static final String FIELD_FOLDER_NAME = "folderName";
    public static final String FIELD_CHANNEL_SIGN = "channel_sign";
    public static final String FIELD_CHANNEL_VALUEID = "channel_valueid";
    public static final String FIELD_RESERVE1 = "reserve1";
    public static final String FIELD_RESERVE2 = "reserve2";
    public static final String FIELD_RESERVE3 = "reserve3";

    /**
     * Primary key of the table; imId below is a separate column.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    public long id;

    @DatabaseField(columnName = FIELD_IM_ID)
    public long imId;

    @DatabaseField(columnName = FIELD_NICK_NAME)
    public String nickName;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_URL)
    public String headPhotoUrl;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_INDEX)
    public int headPhotoIndex;

    /**
     * ORMLite stores enum columns by constant name by default, so renaming a Gender or OnlineState
     * constant breaks existing rows, while the parcel code below depends on their order instead.
     */
    @DatabaseField(columnName = FIELD_SEX)
    public UserInfo.Gender sex;

    @DatabaseField(columnName = FIELD_SIGN)
    public String sign;

    @DatabaseField(columnName = FIELD_ONLINE_STATUS)
    public UserInfo.OnlineState onlineStatus;

    @DatabaseField(columnName = FIELD_AREA)
    public int area;

    @DatabaseField(columnName = FIELD_BIRTHDAY)
    public int birthDay;

    @DatabaseField(columnName = FIELD_CITY)
    public int city;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_BASIC)
    public String headPhotoUrl_basic;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_100)
    public String headPhotoUrl_100_100;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_144)
    public String headPhotoUrl_144_144;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_640)
    public String headPhotoUrl_640_640;

    @DatabaseField(columnName = FIELD_INTRO)
    public String intro;

    @DatabaseField(columnName = FIELD_JI_FEN)
    public int jiFen;

    @DatabaseField(columnName = FIELD_PROVINCE)
    public int province;

    @DatabaseField(columnName = FIELD_RESUME)
    public String resume;

    @DatabaseField(columnName = FIELD_VERSION)
    public int version;

    @DatabaseField(columnName = FIELD_FOLDER_ID)
    public int folderId;

    @DatabaseField(columnName = FIELD_FOLDER_NAME)
    public String folderName;

    @DatabaseField(columnName = FIELD_RESERVE1)
    public String reserve1;

    @DatabaseField(columnName = FIELD_RESERVE2)
    public String reserve2;

    @DatabaseField(columnName = FIELD_RESERVE3)
    public String reserve3;

    public String channelsign;
    public long channelvalueid;
    public String mStageName;

    /**
     * Public no-argument constructor that ORMLite needs to build rows before setting fields.
     */
    public ImFriendInfo() {
    }

    @Override
    public String toString() {
        // Shows only id, nickName, headPhotoIndex, headPhotoUrl and onlineStatus; other fields are
        // left out.
        return "ImFriendInfo{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", headPhotoIndex=" + headPhotoIndex +
                ", headPhotoUrl='" + headPhotoUrl + '\'' +
                ", onlineStatus=" + onlineStatus +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a twin read at the same position in ImFriendInfo(Parcel); adding,
        // removing or reordering a field needs the same change on both sides.
        dest.writeLong(this.id);
        dest.writeLong(this.imId);
        dest.writeString(this.nickName);
        dest.writeString(this.headPhotoUrl);
        dest.writeInt(this.headPhotoIndex);
        // A null sex becomes -1, otherwise the ordinal, e.g. the Gender constant at index 1 is
        // written as 1; reordering Gender changes how earlier parcels decode.
        dest.writeInt(this.sex == null ? -1 : this.sex.ordinal());
        dest.writeString(this.sign);
        // Uses the same -1 for null, but the reader turns -1 into Offline, so a null status comes
        // back as Offline.
        dest.writeInt(this.onlineStatus != null ? this.onlineStatus.ordinal() : -1);
        dest.writeInt(this.area);
        dest.writeInt(this.birthDay);
        dest.writeInt(this.city);
        dest.writeString(this.headPhotoUrl_basic);
        dest.writeString(this.headPhotoUrl_100_100);
        dest.writeString(this.headPhotoUrl_144_144);
        dest.writeString(this.headPhotoUrl_640_640);
        dest.writeString(this.intro);
        dest.writeInt(this.jiFen);
        dest.writeInt(this.province);
        dest.writeString(this.resume);
        dest.writeInt(this.version);
        dest.writeInt(this.folderId);
        dest.writeString(this.folderName);
        dest.writeString(this.reserve1);
        dest.writeString(this.reserve2);
        dest.writeString(this.reserve3);
        // channelsign and channelvalueid go last and must be read last as well.
        dest.writeString(this.channelsign);
        dest.writeLong(this.channelvalueid);
    }

    private ImFriendInfo(Parcel in) {
        this.id = in.readLong();
        this.imId = in.readLong();
        this.nickName = in.readString();
        this.headPhotoUrl = in.readString();
        this.headPhotoIndex = in.readInt();
        int tmpSex = in.readInt();
        // -1 restores null; any other value indexes Gender.values(), so an ordinal beyond the
        // current constants throws ArrayIndexOutOfBoundsException.
        this.sex = tmpSex == -1 ? null : UserInfo.Gender.values()[tmpSex];
        this.sign = in.readString();
        int tmpOnlineStatus = in.readInt();
        // Unlike sex, a rebuilt copy never has a null onlineStatus: -1 maps to Offline and other
        // values to the constant at that index.
        this.onlineStatus = tmpOnlineStatus == -1 ? UserInfo.OnlineState.Offline : UserInfo.OnlineState.values()[tmpOnlineStatus];
        this.area = in.readInt();
        this.birthDay = in.readInt();
        this.city = in.readInt();
        this.headPhotoUrl_basic = in.readString();
        this.headPhotoUrl_100_100 = in.readString();
        this.headPhotoUrl_144_144 = in.readString();
        this.headPhotoUrl_640_640 = in.readString();
        this.intro = in.readString();
        this.jiFen = in.readInt();
        this.province = in.readInt();
        this.resume = in.readString();
        this.version = in.readInt();
        this.folderId = in.readInt();
        this.folderName = in.readString();
        this.reserve1 = in.readString();
        this.reserve2 = in.readString();
        this.reserve3 = in.readString();
        this.channelsign = in.readString();
        this.channelvalueid = in.readLong();
    }

    /**
     * The framework finds this field by its name CREATOR to rebuild instances, so it must stay
     * public static final under that name.
     */
    public static final Creator<ImFriendInfo> CREATOR = new Creator<ImFriendInfo>() {
        public ImFriendInfo createFromParcel(Parcel source) {
            // Delegates to the private constructor, which consumes the fields in writeToParcel
            // order.
            return new ImFriendInfo(source);
        }

        public ImFriendInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new ImFriendInfo[size];
        }
    };
}
