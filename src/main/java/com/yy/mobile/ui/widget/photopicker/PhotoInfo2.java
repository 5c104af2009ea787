package com.yy.mobile.ui.widget.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the device: its file, its thumbnail if the device has one, its album and whether
 * the user picked it. An empty one (no image) stands for the camera cell.
 */
public class PhotoInfo2 implements Parcelable {

    public long id;
    public String image;
    public String thumb;
    public String bucketId;
    public boolean selected;

    public PhotoInfo2() {
    }

    protected PhotoInfo2(Parcel in) {
        id = in.readLong();
        image = in.readString();
        thumb = in.readString();
        bucketId = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeString(bucketId);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo2> CREATOR = new Creator<PhotoInfo2>() {
        @Override
        public PhotoInfo2 createFromParcel(Parcel in) {
            return new PhotoInfo2(in);
        }

        @Override
        public PhotoInfo2[] newArray(int size) {
            return new PhotoInfo2[size];
        }
    };
}
