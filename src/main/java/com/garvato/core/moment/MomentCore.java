package com.garvato.core.moment;

import com.garvato.core.AbstractBaseCore;

/**
 * The moment (feed) core: keeps the timestamp of the newest moment the user has seen, which the
 * home screen's "me" tab hands back while another tab is showing.
 */
public class MomentCore extends AbstractBaseCore {

    private long lastTimestamp;

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void updateTimestamp(long timestamp) {
        if (timestamp > lastTimestamp) {
            lastTimestamp = timestamp;
        }
    }
}
