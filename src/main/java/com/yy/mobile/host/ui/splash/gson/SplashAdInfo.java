/*
 * Holds one splash advertisement as parsed from the server's JSON, together with its candidate
 * creatives in the nested SplashAdImg entries, each giving a thumbnail or video URL plus a width
 * and height ratio. Both classes implement Parcelable by writing their fields in a fixed order
 * that their Parcel constructors read back in the same order, so adding or reordering a field
 * means changing both sides together. Equality of two infos depends only on their image lists, and
 * equality of two images only on thumb and video.
 */
package com.yy.mobile.host.ui.splash.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 开机广告info
 **/

public class SplashAdInfo implements Parcelable {
    public static final String SPLASH_ID                     = "splash_id";
    public static final String SPLASH_NAME                   = "splash_name";
    public static final String SPLASH_IMAGE                  = "splash_image";
    public static final String SPLASH_ACTIONURL              = "splash_actionUrl";
    public static final String SPLASH_BEGINTIME              = "splash_beginTime";
    public static final String SPLASH_ENDTIME                = "splash_endTime";

    public String id;
    public String name;
    public String link;
    public String actionUrl;
    public String beginTime;
    public String endTime;
    /**
     * Starts as an empty list so the Parcel constructor has a list for readTypedList to fill;
     * SplashManager skips an entry whose images are null or empty.
     */
    public List<SplashAdImg> images = new ArrayList<>();

    public static final Creator<SplashAdInfo> CREATOR = new Creator<SplashAdInfo>() {
        @Override
        public SplashAdInfo createFromParcel(Parcel source) {
            return new SplashAdInfo(source);
        }

        @Override
        public SplashAdInfo[] newArray(int size) {
            return new SplashAdInfo[size];
        }
    };



    public SplashAdInfo() {

    }

    /**
     * Reads the six strings and then the image list in exactly the order writeToParcel writes
     * them; any mismatch would shift every later value into the wrong field.
     */
    public SplashAdInfo(Parcel in) {
        this();
        id = in.readString();
        name = in.readString();
        link = in.readString();
        actionUrl = in.readString();
        beginTime = in.readString();
        endTime = in.readString();
        in.readTypedList(images, SplashAdImg.CREATOR);
    }


    public static class SplashAdImg implements Parcelable {
        public String thumb;
        public String video;
        /**
         * Width and height parts of the creative's aspect ratio; SplashManager divides ratioW by
         * ratioH, so a 9 by 16 creative gives 0.5625.
         */
        public float ratioW;
        public float ratioH;

        public static final Creator<SplashAdImg> CREATOR = new Creator<SplashAdImg>() {
            @Override
            public SplashAdImg createFromParcel(Parcel source) {
                return new SplashAdImg(source);
            }

            @Override
            public SplashAdImg[] newArray(int size) {
                return new SplashAdImg[size];
            }
        };

        public SplashAdImg() {

        }

        SplashAdImg(Parcel in) {
            thumb = in.readString();
            video = in.readString();
            ratioW = in.readFloat();
            ratioH = in.readFloat();
        }

        public String toString() {
            return "[thumb = " + thumb + " video = " +video+" ]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thumb);
            dest.writeString(video);
            dest.writeFloat(ratioW);
            dest.writeFloat(ratioH);
        }

        /**
         * Compares only thumb and video, so two images that differ only in ratioW or ratioH are
         * equal; hashCode below mixes the same two fields as 31 * hash(thumb) + hash(video), with
         * null counting as 0.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SplashAdImg that = (SplashAdImg) o;

            if (thumb != null ? !thumb.equals(that.thumb) : that.thumb != null) return false;
            return video != null ? video.equals(that.video) : that.video == null;

        }

        @Override
        public int hashCode() {
            int result = thumb != null ? thumb.hashCode() : 0;
            result = 31 * result + (video != null ? video.hashCode() : 0);
            return result;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(actionUrl);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeTypedList(images);
    }


    @Override
    public String toString() {
        return "SplashAdInfo{" +
                "id=" + id +
                "', name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", images=" + images +
                '}';
    }

    /**
     * Ignores id, name, times and URLs: the result is true only when both image lists are non-null
     * and StringUtil2.getDifference between them returns an empty list, and false otherwise,
     * including when either list is null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SplashAdInfo that = (SplashAdInfo) o;
        if (images != null && that.images != null && StringUtil2.getDifference(images,that.images).size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return images != null ? images.hashCode() : 0;
    }
}
