package com.garvato.core.adposmintor;

import com.yy.mobile.util.log.Logger2;

import java.util.HashSet;
import java.util.Set;

/**
 * Exposure of the home lists' promoted positions: each position counts once until its nav page is
 * refreshed.
 */
public class AdStatReporter {
    private static final String TAG = "AdStatReporter";

    private final Set<String> exposed = new HashSet<>();

    /** A position came into view; returns whether it counted (first time since the refresh). */
    public synchronized boolean reportExposure(String biz, String id, boolean live) {
        boolean first = exposed.add(biz + "/" + id);
        if (first) {
            Logger2.info(TAG, "exposure %s %s live=%b", biz, id, live);
        }
        return first;
    }

    /** The nav page was refreshed: its positions count again. */
    public synchronized void onRefresh(String biz) {
        String prefix = biz + "/";
        for (java.util.Iterator<String> it = exposed.iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }
}
