package com.yy.pushsvc;

/** The state of the native link: connecting or not, the access point and the failed logins. */
public class PushState {
    private static final PushState sInstance = new PushState();
    private volatile boolean mLinkConnecting;
    private volatile String mApIp;
    private volatile int mLinkFailedTimes;

    public static PushState getInstance() {
        return sInstance;
    }

    public void setLinkConnecting(boolean connecting) {
        mLinkConnecting = connecting;
    }

    public void setApIp(String ip) {
        mApIp = ip;
    }

    public synchronized void increaseLinkFailedTimes() {
        mLinkFailedTimes++;
    }

    public int getLinkFailedTimes() {
        return mLinkFailedTimes;
    }

    public synchronized void resetLinkFailedTimes() {
        mLinkFailedTimes = 0;
    }
}
