package com.garvato.core.channel;

/**
 * Applies a setup value the server broadcast to the channel's mic settings.
 */
public interface ChannelSetupCore2 {
    void applySetup(int setupValue);
}
