package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * A message of the current channel (IChannelLinkClient.updateCurrentChannelMessage).
 */
public class CurrentChannelMessage implements Serializable {
}
