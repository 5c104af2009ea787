/*
 * Image description (width w, height h, url and url_s) that can move through both Java
 * serialization and an Android Parcel. writeToParcel writes the fields and the private Parcel
 * constructor reads them back. CREATOR reaches that constructor when a Parcel is unpacked.
 */
package com.garvato.core.moment.msgParser.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class ImgInfo implements Parcelable, Serializable {
    public static final Creator<ImgInfo> CREATOR = new Creator<ImgInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ImgInfo createFromParcel(Parcel in) {
            return readImgInfo(in);
        }

        public ImgInfo readImgInfo(Parcel in) {
            return new ImgInfo(in);
        }

        public ImgInfo[] newArray(int size) {
            return newImgInfoArray(size);
        }

        public ImgInfo[] newImgInfoArray(int size) {
            return new ImgInfo[size];
        }
    };
    public int h;
    public String url;
    public String url_s;
    public int w;

    public int describeContents() {
        return 0;
    }

    public ImgInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies the four field values from p, which must not be null; the strings are shared, not
     * duplicated.
     */
    public ImgInfo(ImgInfo p) {
        this.w = p.w;
        this.h = p.h;
        this.url = p.url;
        this.url_s = p.url_s;
    }

    /**
     * The order must match the Parcel constructor: w, h, then url and url_s. Changing one side
     * alone would put the ints or the two URLs into the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeString(this.url);
        dest.writeString(this.url_s);
    }

    private ImgInfo(Parcel in) {
        this.w = in.readInt();
        this.h = in.readInt();
        this.url = in.readString();
        this.url_s = in.readString();
    }
}
