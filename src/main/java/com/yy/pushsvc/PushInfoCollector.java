package com.yy.pushsvc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One-off facts about the SDK (a database error happened, a receiver was disabled), each with the
 * time it first happened, until reported to the server.
 */
public class PushInfoCollector {
    private static final PushInfoCollector sInstance = new PushInfoCollector();
    private final Map<String, PushInfoOnceOnly> mInfos = new HashMap<String, PushInfoOnceOnly>();
    private final Set<PushInfoOnceOnly> mHandedOut = new HashSet<PushInfoOnceOnly>();

    public static class PushInfoOnceOnly {
        public boolean mIsReported = false;
        public long mHappenTime;
    }

    public static PushInfoCollector instance() {
        return sInstance;
    }

    private synchronized void happened(String key) {
        if (!mInfos.containsKey(key)) {
            PushInfoOnceOnly info = new PushInfoOnceOnly();
            info.mHappenTime = System.currentTimeMillis() / 1000;
            mInfos.put(key, info);
        }
    }

    public void dbErrorHappened() {
        happened("DBError");
    }

    public void receiverBeDisabled() {
        happened("ReceiverDisabled");
    }

    public synchronized Map<String, PushInfoOnceOnly> getAllUnreportedInfos() {
        Map<String, PushInfoOnceOnly> out = new HashMap<String, PushInfoOnceOnly>();
        for (Map.Entry<String, PushInfoOnceOnly> e : mInfos.entrySet()) {
            if (!e.getValue().mIsReported) {
                out.put(e.getKey(), e.getValue());
            }
        }
        mHandedOut.addAll(out.values());
        return out;
    }

    public synchronized void setAllInfosReported() {
        for (PushInfoOnceOnly info : mHandedOut) {
            info.mIsReported = true;
        }
        mHandedOut.clear();
    }
}
