/*
 * Notice message type with no fields of its own. Its public constructor taking a NoticeMessage is
 * the one ChannelMessage.getInstanceCopy finds by reflection to clone it, and its toString prints
 * only some inherited fields.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 公告消息
 */
@DontProguardClass
public class NoticeMessage extends ChannelMessage {

	public NoticeMessage(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Delegates to the base copy constructor, so the copy shares reference fields and a null
	 * argument leaves the defaults.
	 */
	public NoticeMessage(NoticeMessage ncm){
		
		super(ncm);
		
	}
	
	@Override
	public String toString() {
		
		return "NoticeMessage{" +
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
