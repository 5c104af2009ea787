package com.garvato.core.basechannel;

import java.io.Serializable;

/**
 * The channel's tips on a sent chat message (IChannelLinkClient.onCurrentChatSendMessageFeedbackTips).
 */
public class ChatSendMessageFeedbackTipsInfo implements Serializable {
}
