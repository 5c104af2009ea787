package com.garvato.core.shenqu;

import com.yy.mobile.yyprotocol.core.Uint64;

import java.io.Serializable;

/**
 * A short video (shenqu) of an anchor as the list answers it: id, video and cover address, song name,
 * how often it was watched, and the cover's height to width ratio.
 */
public class ShenquDetailMarshall implements Serializable {
    public Uint64 resId;
    public String resurl;
    public String snapshoturl;
    public String songname;
    public String watchCount;
    public String originalSnapshotUrl;
    public float heightRatio;

    public String getWatchCount() {
        return watchCount;
    }

    public String getOriginalSnapshotUrl() {
        return originalSnapshotUrl;
    }

    public float getHeightRatio() {
        return heightRatio;
    }
}
