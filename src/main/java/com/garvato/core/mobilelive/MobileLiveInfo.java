/*
 * Holds the state of one mobile live session: its lifecycle state, anchor and channel ids,
 * counters, stream metadata, recording settings, and adjusted parameters in a DescantLiveInfo. The
 * constructor sets the starting state, and reset() returns the object to a blank session so the
 * same instance can be reused.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.Logger2;

import java.io.Serializable;

/**
 * 移动直播频道的信息实体
 */
public class MobileLiveInfo implements Serializable {
    //移动直播状态
    public enum State {
        Unknown,
        Live,
        LiveEnd,
        Failed;

        State() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //直播流类型
    public enum StreamType {
        Unknown,
        MobileLive,
        PCLive;

        StreamType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //状态
    public State state;
    //是否是主播
    public boolean isAnchor;
    //uid
    public long anchorUid;
    //Cid
    public long cid;
    //此次直播时长 单位毫秒
    public long timeLength;
    //此次直播的心动值
    public long heartCount;
    //此次直播的来宾值
    public long guestCount;
    //视频上传的到哪里了
    public long start;
    /** 直播流类型*/
    public StreamType streamType;
    /**
     * 授权CID
     */
    public long authCid;
    //horizontal_stream_info
    public String horizontalStreamMeta;
    //vertical_stream_info
    public String verticalStreamMeta;
    //直播开始的本地时间戳
    public long liveStartTime;
    /** 所处的位置*/
    public String location;
    /** 移动直播的标题*/
    public String title;
    /** 录制直播的标识*/
    public boolean recordFlag;
    /** 录制标记的延迟开始录制的时间*/
    public int recorddelay;
    /** 录制标记分片的秒数*/
    public int recordseconds;
    //televideo
    public String programId;

    /** 被调校后的参数*/
    public DescantLiveInfo descantLiveInfo;
    /**
     * Starts with state Unknown, recording on and a fresh DescantLiveInfo; streamType stays null
     * until reset() or a caller sets it.
     */
    public MobileLiveInfo() {
        state = State.Unknown;
        isAnchor = false;
        recordFlag = true;
        descantLiveInfo = new DescantLiveInfo();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Clears session data for reuse but leaves recordFlag, programId and liveStartTime as they
     * were, so a reused object keeps those values until they are set again.
     */
    public void reset() {
        Logger2.info(this, "reset");
        state = State.Unknown;
        streamType = StreamType.Unknown;
        isAnchor = false;
        anchorUid = 0;
        cid = 0;
        authCid = 0;
        timeLength = 0;
        heartCount = 0;
        guestCount = 0;
        // location and title become empty strings rather than null, while the two stream metadata
        // fields become null.
        location = "";
        title = "";
        // start is set to -1, unlike the other counters, which go to 0.
        start = -1;
        horizontalStreamMeta = null;
        verticalStreamMeta = null;
        recorddelay = 0;
        recordseconds = 0;
        // A new DescantLiveInfo replaces the old one, so any holder of the previous reference
        // keeps its old values.
        descantLiveInfo = new DescantLiveInfo();
    }

    @Override
    public String toString() {
        // liveStartTime is quoted like a string in the output even though it is a long.
        return "MobileLiveInfo{" +
                "state=" + state +
                ", isAnchor=" + isAnchor +
                ", anchorUid=" + anchorUid +
                ", cid=" + cid +
                ", timeLength=" + timeLength +
                ", heartCount=" + heartCount +
                ", guestCount=" + guestCount +
                ", programId='" + programId + '\'' +
                ", start=" + start +
                ", streamType=" + streamType +
                ", authCid=" + authCid +
                ", recordFlag=" + recordFlag +
                ", recorddelay=" + recorddelay +
                ", recordseconds=" + recordseconds +
                ", horizontalStreamMeta='" + horizontalStreamMeta + '\'' +
                ", verticalStreamMeta='" + verticalStreamMeta + '\'' +
                ", liveStartTime='" + liveStartTime + '\'' +
                ", location='" + location + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
