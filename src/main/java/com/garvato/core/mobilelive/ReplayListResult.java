package com.garvato.core.mobilelive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an anchor's replays (recorded live shows), as the live server answers it.
 */
public class ReplayListResult implements Serializable {
    public List<ReplayInfo> replayList = new ArrayList<>();
    public boolean lastPage;

    public boolean isLastPage() {
        return lastPage;
    }

    /** A replay: its live id, the anchor, title, cover and video, start time (seconds), viewers. */
    public static class ReplayInfo implements Serializable {
        public String live_id;
        public long anchorUid;
        public String title;
        public String image_url;
        public String video_url;
        public long startTime;
        public long record_viewer;
        public long guestCount;
        public int vr;
    }
}
