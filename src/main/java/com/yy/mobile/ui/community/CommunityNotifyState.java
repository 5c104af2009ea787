package com.yy.mobile.ui.community;

import android.os.SystemClock;

/**
 * The clock of the notify-center refresh, which runs every 10 minutes while the home screen is in
 * front. The round's start is the timestamp; a new home screen goes on with what is left of the round.
 * Leaving the front stops the clock at the delay mark.
 */
public class CommunityNotifyState {
    /** one refresh round */
    private static final long INTERVAL = 10 * 60 * 1000;

    private static boolean foreground = true;
    /** start of the running round, 0 before the first */
    private static long timestamp;
    /** when the screen left the front, 0 while it is in front */
    private static long pausedAt;

    /** The refresh is suspended while the screen is not in front. */
    public static synchronized boolean isSuspended() {
        return !foreground;
    }

    public static synchronized void setForeground(boolean inFront) {
        if (inFront && pausedAt != 0 && timestamp != 0) {
            timestamp += SystemClock.elapsedRealtime() - pausedAt;
        }
        foreground = inFront;
        pausedAt = inFront ? 0 : SystemClock.elapsedRealtime();
    }

    /** True when no round runs or the last one is over; then a new round starts now. */
    public static synchronized boolean shouldRequest() {
        if (timestamp == 0 || getDelay() - timestamp >= INTERVAL) {
            timestamp = SystemClock.elapsedRealtime();
            pausedAt = 0;
            return true;
        }
        return false;
    }

    /** Where the clock stands: the moment the screen left the front, else now. */
    public static synchronized long getDelay() {
        return pausedAt != 0 ? pausedAt : SystemClock.elapsedRealtime();
    }

    public static synchronized long getTimestamp() {
        return timestamp;
    }
}
