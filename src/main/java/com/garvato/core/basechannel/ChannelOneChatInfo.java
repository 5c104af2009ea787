package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * A one-to-one chat in the current channel (IChannelLinkClient.onCurrentChannelOneChat).
 */
public class ChannelOneChatInfo implements Serializable {
}
