package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * The online user list the server pushes (IChannelLinkClient.onPushOnlineUserList).
 */
public class OnlineUserListInfo implements Serializable {
}
