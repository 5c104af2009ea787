package com.garvato.core.mobilelive;

import com.garvato.core.live.livedata.LocationInfo;

/**
 * The location a live show starts with, and what to run when it is located, when the location is
 * refused and when locating fails (each may be null).
 */
public class LiveLocationCallback {
    public final LocationInfo locationInfo;
    public final Runnable onLocated;
    public final Runnable onDenied;
    public final Runnable onFailed;

    public LiveLocationCallback(LocationInfo locationInfo, Runnable onLocated, Runnable onDenied, Runnable onFailed) {
        this.locationInfo = locationInfo;
        this.onLocated = onLocated;
        this.onDenied = onDenied;
        this.onFailed = onFailed;
    }
}
