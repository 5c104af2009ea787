package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情的一页：专题的名称、描述、横幅和它的直播。
 */
public class TopicData implements Parcelable {
    public List<AnchorItem> dataList = new ArrayList<>();
    public String topicName;
    public String topicDesc;
    public String bannerUrl;
    public boolean isLastPage;

    public TopicData() {
    }

    @SuppressWarnings("unchecked")
    protected TopicData(Parcel in) {
        dataList = (ArrayList<AnchorItem>) in.readSerializable();
        topicName = in.readString();
        topicDesc = in.readString();
        bannerUrl = in.readString();
        isLastPage = in.readInt() == 1;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(new ArrayList<>(dataList));
        dest.writeString(topicName);
        dest.writeString(topicDesc);
        dest.writeString(bannerUrl);
        dest.writeInt(isLastPage ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicData> CREATOR = new Creator<TopicData>() {
        @Override
        public TopicData createFromParcel(Parcel in) {
            return new TopicData(in);
        }

        @Override
        public TopicData[] newArray(int size) {
            return new TopicData[size];
        }
    };
}
