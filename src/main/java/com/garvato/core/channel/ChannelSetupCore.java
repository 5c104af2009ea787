package com.garvato.core.channel;

/**
 * Applies a setup value the server broadcast to the channel settings.
 */
public interface ChannelSetupCore {
    void applySetup(int setupValue);
}
