package com.garvato.core.channel.micinfo;

/**
 * Who is on the microphones of the current channel; bound to {@link ChannelMicInfoCore}.
 */
public interface MicInfoCore {

    /** The user on the first microphone, null where nobody is on it. */
    MicInfo getFirstMicInfo();

    /** The mic info of a user, null for uid 0. */
    MicInfo getMicInfo(long uid);
}
