package com.garvato.core.channel;

import com.yy.mobile.util.log.Logger2;

/**
 * Holds the channel setup value the server broadcast last.
 */
public class ChannelSetupCoreImpl implements ChannelSetupCore {
    private volatile int setupValue;

    @Override
    public void applySetup(int setupValue) {
        Logger2.info("ChannelSetupCore", "applySetup %d", setupValue);
        this.setupValue = setupValue;
    }
}
