package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A 1931 photo pack handed to the photo viewer: its ids, counts, the photo shown first and the photos.
 */
public class SharpGirlsPackInfo implements Parcelable {
    public String id;
    public String anchorid;
    public int typeid;
    public String callback;
    public int comment;
    public int love;
    public int defaultPhoto;
    public ArrayList<SharpGirlsPhoto> photos = new ArrayList<>();

    public SharpGirlsPackInfo() {
    }

    @SuppressWarnings("unchecked")
    protected SharpGirlsPackInfo(Parcel in) {
        id = in.readString();
        anchorid = in.readString();
        typeid = in.readInt();
        callback = in.readString();
        comment = in.readInt();
        love = in.readInt();
        defaultPhoto = in.readInt();
        photos = (ArrayList<SharpGirlsPhoto>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(anchorid);
        dest.writeInt(typeid);
        dest.writeString(callback);
        dest.writeInt(comment);
        dest.writeInt(love);
        dest.writeInt(defaultPhoto);
        dest.writeSerializable(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharpGirlsPackInfo> CREATOR = new Creator<SharpGirlsPackInfo>() {
        public SharpGirlsPackInfo createFromParcel(Parcel in) {
            return new SharpGirlsPackInfo(in);
        }

        public SharpGirlsPackInfo[] newArray(int size) {
            return new SharpGirlsPackInfo[size];
        }
    };
}
