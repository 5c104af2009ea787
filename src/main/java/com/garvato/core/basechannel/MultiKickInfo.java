package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * Login kicked by another login of the same user (IChannelLinkClient.onCurrentMultiKick).
 */
public class MultiKickInfo implements Serializable {
}
