package com.garvato.core.gallery.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A bubble comment on a photo: its text, where it sits on the photo (percent of width and height),
 * its author and praise counts.
 */
public class CommentInfo implements Parcelable, Serializable {
    public long commentId;
    public long uid;
    public String content;
    public float left;
    public float top;
    public int praiseNum;
    public int myPraiseNum;
    public int isAnchor;
    public int imlogoLoc;
    public String commentsMyLogo;

    public CommentInfo() {
    }

    protected CommentInfo(Parcel in) {
        commentId = in.readLong();
        uid = in.readLong();
        content = in.readString();
        left = in.readFloat();
        top = in.readFloat();
        praiseNum = in.readInt();
        myPraiseNum = in.readInt();
        isAnchor = in.readInt();
        imlogoLoc = in.readInt();
        commentsMyLogo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(commentId);
        dest.writeLong(uid);
        dest.writeString(content);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeInt(praiseNum);
        dest.writeInt(myPraiseNum);
        dest.writeInt(isAnchor);
        dest.writeInt(imlogoLoc);
        dest.writeString(commentsMyLogo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CommentInfo{id=" + commentId + ", uid=" + uid + ", content='" + content + "', left=" + left + ", top=" + top + '}';
    }
}
