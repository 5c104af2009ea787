// Stand-in for the GeTui SDK's heartbeat manager: the interval between heartbeats.
package com.igexin.push.core;

public class HeartbeatManager {
    private static final HeartbeatManager sInstance = new HeartbeatManager();
    private long heartbeatInterval = 240000L;

    public static HeartbeatManager getInstance() {
        return sInstance;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }
}
