/*
 * A channel message type for subscribe broadcasts that reuses every ChannelMessage field without
 * adding any. The copy constructor delegates to the parent's copy constructor, and toString lists
 * the inherited fields for logging.
 */
package com.yy.mobile.ui.subscribebroadcast;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class SubscribeMessage extends ChannelMessage {
	
	public SubscribeMessage(){
		super();
	}
	
	public SubscribeMessage(SubscribeMessage subScribeMessage) {
		super(subScribeMessage);
	}
	
	@Override
	public String toString() {
		return "SubscribeMessage{" +
				"nickname='" + nickname + '\'' +
				", text='" + text + '\'' +
				", uid=" + uid +
				", sid=" + sid +
				", nobleLevel=" + nobleLevel +
				", channel_message_type=" + channel_message_type +
				", gifUri=" + gifUri +
				", avatarUrl = " + avatarUrl +
				", spannable = " + spannable +
				'}';
	}
	
}
