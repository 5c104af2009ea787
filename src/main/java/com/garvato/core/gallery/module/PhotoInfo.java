package com.garvato.core.gallery.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One photo of an anchor's gallery: where it is, who made it, its counts, its bubble comments and what
 * the viewer may do with it.
 */
public class PhotoInfo implements Parcelable, Serializable {
    public long photoId;
    public String photoName;
    public String photoUrl;
    public String thumbsUrl;
    public ArrayList<CommentInfo> comments = new ArrayList<>();
    public int myPraiseNum;
    public int praiseNum;
    public int commentNum;
    public int[] permission;
    public long photoAnchorId;
    public long photoAlumId;
    public String creator;
    public String createTime;
    public long createTimeStamp;
    public String photoAuthorName;
    public String photoAuthorLogo;
    public int totalNum;
    public int isCreatorAnchor;
    public long createUid;
    public int isAnchor;
    public String category;
    public String isComposed;
    public String shareContent;
    public String shareTitle;
    public boolean selected;
    public int width;
    public int height;
    public int sysPhoto;

    public PhotoInfo() {
    }

    protected PhotoInfo(Parcel in) {
        photoId = in.readLong();
        photoName = in.readString();
        photoUrl = in.readString();
        thumbsUrl = in.readString();
        comments = in.createTypedArrayList(CommentInfo.CREATOR);
        myPraiseNum = in.readInt();
        praiseNum = in.readInt();
        commentNum = in.readInt();
        permission = in.createIntArray();
        photoAnchorId = in.readLong();
        photoAlumId = in.readLong();
        creator = in.readString();
        createTime = in.readString();
        createTimeStamp = in.readLong();
        photoAuthorName = in.readString();
        photoAuthorLogo = in.readString();
        totalNum = in.readInt();
        isCreatorAnchor = in.readInt();
        createUid = in.readLong();
        isAnchor = in.readInt();
        category = in.readString();
        isComposed = in.readString();
        shareContent = in.readString();
        shareTitle = in.readString();
        selected = in.readInt() != 0;
        width = in.readInt();
        height = in.readInt();
        sysPhoto = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(photoId);
        dest.writeString(photoName);
        dest.writeString(photoUrl);
        dest.writeString(thumbsUrl);
        dest.writeTypedList(comments);
        dest.writeInt(myPraiseNum);
        dest.writeInt(praiseNum);
        dest.writeInt(commentNum);
        dest.writeIntArray(permission);
        dest.writeLong(photoAnchorId);
        dest.writeLong(photoAlumId);
        dest.writeString(creator);
        dest.writeString(createTime);
        dest.writeLong(createTimeStamp);
        dest.writeString(photoAuthorName);
        dest.writeString(photoAuthorLogo);
        dest.writeInt(totalNum);
        dest.writeInt(isCreatorAnchor);
        dest.writeLong(createUid);
        dest.writeInt(isAnchor);
        dest.writeString(category);
        dest.writeString(isComposed);
        dest.writeString(shareContent);
        dest.writeString(shareTitle);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(sysPhoto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PhotoInfo{id=" + photoId + ", name='" + photoName + "', url='" + photoUrl + "', anchor=" + photoAnchorId + ", album=" + photoAlumId + '}';
    }
}
