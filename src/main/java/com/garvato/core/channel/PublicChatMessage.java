/*
 * Public chat message type with no fields of its own. Its constructor taking a PublicChatMessage
 * is what ChannelMessage.getInstanceCopy invokes reflectively to clone it.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 公聊消息Model
 */
@DontProguardClass
public class PublicChatMessage extends ChannelMessage {

	public PublicChatMessage(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public PublicChatMessage(PublicChatMessage cm){
		super(cm);
	}
}
