package com.garvato.core.channel;

import java.io.Serializable;

/**
 * A user of the current channel (IChannelLinkClient user lists).
 */
public class ChannelUserInfo implements Serializable {
}
