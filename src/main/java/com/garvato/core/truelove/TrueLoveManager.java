package com.garvato.core.truelove;

import com.yy.mobile.yyprotocol.core.Uint32;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's true-love memberships, by anchor, from the core's last answer: each with its
 * level and, in its extra values, the day it runs out ("expire_date").
 */
public enum TrueLoveManager {
    INSTANCE;

    public final Map<Uint32, TrueLoveEntry> entries = new ConcurrentHashMap<>();

    public boolean containsKey(Uint32 anchorId) {
        return entries.containsKey(anchorId);
    }

    /** Replaces the memberships with those of the answer. */
    void setEntries(Map<Uint32, TrueLoveData.AnchorInfo> anchors) {
        entries.clear();
        for (TrueLoveData.AnchorInfo info : anchors.values()) {
            TrueLoveEntry entry = new TrueLoveEntry();
            entry.level = info.level;
            entry.extra.put("expire_date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis() + info.leftDay.longValue() * 24L * 3600L * 1000L)));
            entries.put(info.anchorId, entry);
        }
    }

    /** One membership: its level and extra values. */
    public static class TrueLoveEntry {
        public Uint32 level;
        public final Map<String, String> extra = Collections.synchronizedMap(new HashMap<String, String>());
    }
}
