package com.garvato.core.channel;

import com.yy.mobile.util.log.Logger2;

/**
 * Holds the channel mic setup value the server broadcast last.
 */
public class ChannelSetupCore2Impl implements ChannelSetupCore2 {
    private volatile int setupValue;

    @Override
    public void applySetup(int setupValue) {
        Logger2.info("ChannelSetupCore2", "applySetup %d", setupValue);
        this.setupValue = setupValue;
    }
}
