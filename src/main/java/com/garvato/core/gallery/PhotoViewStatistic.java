package com.garvato.core.gallery;

import com.yy.mobile.util.log.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the photos viewed on the photo detail screen (per anchor and photo) and hands the counts on
 * when the screen closes.
 */
public class PhotoViewStatistic {
    private static final String TAG = "PhotoViewStatistic";
    private final Map<String, Integer> records = new LinkedHashMap<>();

    public synchronized void addViewRecord(long anchorId, int photoId, int increase) {
        String key = anchorId + ":" + photoId;
        Integer count = records.get(key);
        records.put(key, (count == null ? 0 : count) + increase);
    }

    /** Sends the gathered counts ("anchor:photo" to views) and starts over. */
    public synchronized Map<String, Integer> sendViewRecords() {
        Map<String, Integer> sent = new LinkedHashMap<>(records);
        records.clear();
        Logger2.info(TAG, "photo views %s", sent);
        return sent;
    }
}
