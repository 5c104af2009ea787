package com.garvato.core.mobilelive;

import com.garvato.core.live.livedata.LiveData;

/**
 * A request to go live: the show's data, its title, the preview (timestamp) id the answer is matched by,
 * the programme id, and for a co-host (lian mai) show the channel it joins.
 */
public class MobileLiveRequest {
    public final LiveData liveData;
    public final String title;
    public final String previewId;
    public final String programId;
    public boolean lianMai;
    public long topCid;
    public long subCid;

    public MobileLiveRequest(LiveData liveData, String title, String previewId, String programId) {
        this.liveData = liveData;
        this.title = title;
        this.previewId = previewId;
        this.programId = programId;
    }

    public MobileLiveRequest setLianMai(boolean lianMai) {
        this.lianMai = lianMai;
        return this;
    }

    public MobileLiveRequest setChannel(long topCid, long subCid) {
        this.topCid = topCid;
        this.subCid = subCid;
        return this;
    }
}
