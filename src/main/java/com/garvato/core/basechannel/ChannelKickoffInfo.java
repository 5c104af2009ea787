package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * The login user kicked off the current channel (IChannelLinkClient.onCurrentChannelKickoff).
 */
public class ChannelKickoffInfo implements Serializable {
}
