package com.yy.pushsvc;

/** Settings the push server sends in its control message (AutoUploadLog, ReportStatesInterval). */
public class PushConfigHelper {
    private static final PushConfigHelper sInstance = new PushConfigHelper();
    private volatile boolean mAutoUploadLog = false;
    /** Seconds between two uploads of the collected states; a day unless the server says otherwise. */
    private volatile long mIntervalOfReportingCollectionStates = 24 * 3600;

    public static PushConfigHelper getInstance() {
        return sInstance;
    }

    public boolean getAutoUploadLog() {
        return mAutoUploadLog;
    }

    public void setAutoUploadLog(boolean auto) {
        mAutoUploadLog = auto;
    }

    public long getIntervalOfReportingCollectionStates() {
        return mIntervalOfReportingCollectionStates;
    }

    public void setIntervalOfReportingCollectionStates(long seconds) {
        mIntervalOfReportingCollectionStates = seconds;
    }
}
