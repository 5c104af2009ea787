package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * The login user's chat permissions in the current channel (IChannelLinkClient.onCurrentChannelChatAuth).
 */
public class ChannelChatAuthInfo implements Serializable {
}
